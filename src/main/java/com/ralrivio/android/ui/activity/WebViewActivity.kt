/*
 * Shows a fixed web page chosen by a short key in the intent. The page opens in a WebView that
 * keeps every followed link inside the same view and logs load errors.
 */
package com.ralrivio.android.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.ralrivio.android.R
import timber.log.Timber

class WebViewActivity : Activity() {
    companion object {
        const val EXTRA_MESSAGE = "web_view_activity"
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)
        // Each recognised key maps to one fixed address. "blank" loads the standard empty page.
        val url: String = when (intent.getStringExtra(EXTRA_MESSAGE)) {
            "terms" -> "https://exampleco.example/terms-of-service/"
            "privacy" -> "https://exampleco.example/privacy-policy/"
            "facebook" -> "https://www.facebook.com/exampleco"
            "twitter" -> "https://twitter.com/exampleco"
            "instagram" -> "https://instagram.com/exampleco/"
            "tumblr" -> "http://blog.exampleco.example/"
            "blank" -> "about:blank"
            else -> ""
        }
        val webView = findViewById<WebView>(R.id.webview_activity_webview)
        webView.webViewClient = CustomWebViewClient()
        webView.loadUrl(url)
    }

    inner class CustomWebViewClient : WebViewClient() {
        /**
         * Loading the URL here and returning true keeps navigation inside this WebView instead of
         * handing the link to another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            view.loadUrl(url)
            return true
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            // Wrapping the error's text in an IllegalStateException makes Timber record it as an
            // error with a throwable. super has already run, so the default error handling is left
            // in place.
            Timber.e(IllegalStateException(error.toString()))
        }
    }
}
