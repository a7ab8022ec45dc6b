/*
 * Hosts the Instagram OAuth page in a WebView. On construction it installs its own client, clears
 * saved form data and all cookies, enables JavaScript and DOM storage, then loads the authorize
 * URL. The nested client checks each navigation: a URL starting with the redirect address passes
 * the token text to the Callback, and a bare Instagram home page reloads the authorize URL. It
 * also forwards page-finished and error events.
 */
package com.ralrivio.android.login.web

import android.annotation.TargetApi
import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import com.ralrivio.android.base.ApiUtils
import timber.log.Timber

class LoginWebView(context: Context, attrs: AttributeSet) : WebView(context, attrs) {

    interface Callback {
        fun onInstagramOAuthSuccess(splitUrl: String)
        fun onInstagramOAuthFailure()
        fun onInstagramPageLoaded()
    }

    private val loginWebViewClient: LoginWebViewClient = LoginWebViewClient()
    /**
     * The setter hands the value straight to the client, which is the only place the callbacks are
     * invoked.
     */
    var callback: Callback? = null
        set(value) {
            loginWebViewClient.callback = value
        }

    init {

        Timber.d("Launched Instagram OAuth.")
        Timber.d("Instagram URL is " + INSTAGRAM_URL)

        // The client needs this view reference to reload the authorize URL from
        // shouldOverrideUrlLoading.
        loginWebViewClient.webView = this
        webViewClient = loginWebViewClient

        settings.savePassword = false
        settings.saveFormData = false

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        clearFormData()
        // CookieManager is process-wide, so removeAllCookies clears cookies for every WebView in
        // the app, and the removal runs asynchronously.
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookies(null)
        cookieManager.setAcceptCookie(true)

        Timber.d("The Callback URL is %s", CALLBACK_URL)
        loadUrl(CALLBACK_URL)
    }

    class LoginWebViewClient : WebViewClient() {
        var callback: Callback? = null
        var webView: WebView? = null

        /**
         * Android calls this overload on API 24 and later and the String overload below on older
         * versions; both apply the same rules.
         */
        @TargetApi(Build.VERSION_CODES.N)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString()

            Timber.d("The redirected host is %s", request?.url?.host)

            return if (url?.startsWith(REDIRECT_URL) == true) {
                // The token is the text after the first '=' and before any second one, so a
                // redirect ending in ?x=abc passes abc.
                val splitUrl = url.split("=")
                Timber.d("The token was received")
                callback?.onInstagramOAuthSuccess(splitUrl[1])
                true
            } else if (url == "https://instagram.com" ||
                    url == "https://instagram.com/" ||
                    url == "https://www.instagram.com" ||
                    url == "https://www.instagram.com/" ||
                    url == "http://instagram.com" ||
                    url == "http://instagram.com/" ||
                    url == "http://www.instagram.com" ||
                    url == "http://www.instagram.com/") {
                // Landing on the Instagram home page restarts the OAuth flow
                webView?.loadUrl(CALLBACK_URL)
                // Returning false lets the WebView still handle this navigation while the reload
                // is requested.
                false
            } else false
        }

        @Suppress("OverridingDeprecatedMember")
        @Deprecated("Use shouldOverrideUrlLoading(WebView, WebResourceRequest)")
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            Timber.d("The redirected host is %s", url?.let { Uri.parse(it).host })

            return if (url?.startsWith(REDIRECT_URL) == true) {
                val splitUrl = url.split("=")
                Timber.d("The token was received")
                callback?.onInstagramOAuthSuccess(splitUrl[1])
                true
            } else if (url == "https://instagram.com" ||
                    url == "https://instagram.com/" ||
                    url == "https://www.instagram.com" ||
                    url == "https://www.instagram.com/" ||
                    url == "http://instagram.com" ||
                    url == "http://instagram.com/" ||
                    url == "http://www.instagram.com" ||
                    url == "http://www.instagram.com/") {
                // Landing on the Instagram home page restarts the OAuth flow
                webView?.loadUrl(CALLBACK_URL)
                false
            } else false
        }

        /**
         * Runs for each finished page, so the presenter may set the view visible repeatedly.
         */
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            Timber.d("The page has finished loading " + url)
            callback?.onInstagramPageLoaded()
        }

        /**
         * The request is not inspected, so any failing load reported here, subresources included,
         * raises the failure callback.
         */
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            callback?.onInstagramOAuthFailure()
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
            super.onReceivedHttpError(view, request, errorResponse)
            callback?.onInstagramOAuthFailure()
        }
    }

    companion object {
        /**
         * Also embedded as redirect_uri in INSTAGRAM_URL, so the prefix check matches the address
         * the authorize page redirects to.
         */
        private const val REDIRECT_URL = "https://api.app.example/v1/login/instagram/callback"
        /**
         * Declared with getters, so this and CALLBACK_URL are rebuilt from ApiUtils on every
         * access.
         */
        private val INSTAGRAM_URL get() = ApiUtils.INSTAGRAM_API_URL + "/oauth/authorize/?client_id=YOUR_INSTAGRAM_CLIENT_ID&redirect_uri=" + REDIRECT_URL + "&response_type=token&display=touch&scope=likes+comments+relationships+public_content+basic+follower_list"
        private val CALLBACK_URL get() = INSTAGRAM_URL + "&hl=en"

    }

}
