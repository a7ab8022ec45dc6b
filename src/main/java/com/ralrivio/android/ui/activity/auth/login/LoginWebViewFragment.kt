/*
 * Hosts the login web view and shows it only once a fixed delay has passed and the page reports it
 * has loaded. It then turns a successful Instagram OAuth result into an app session. The timer and
 * the web view callback set hasDelayElapsed and hasPageLoaded, and whichever event comes second
 * makes the view visible, so their order never matters. On OAuth success, loginWithInstagram
 * fetches the Instagram account and logs in with it, falling back to creating the user when login
 * fails with a 404. Either success moves to SplashActivity and finishes the host activity, while
 * each failure stops the spinner and shows the same dismissible alert.
 */
package com.ralrivio.android.ui.activity.auth.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.android.volley.VolleyError
import com.crashlytics.android.Crashlytics
import com.ralrivio.android.R
import com.ralrivio.android.base.GenericCallbacks
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.base.utils.WebViewScrollUtil
import com.ralrivio.android.login.web.LoginWebView
import com.ralrivio.android.network.ErrorParser
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.session.User
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.android.ui.home.SplashActivity
import com.ralrivio.android.utils.getStatusBarHeight
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Create this through newInstance so that the transparency argument is present in arguments.
 */
class LoginWebViewFragment : Fragment() {

    /**
     * Written by the timer subscriber on the main thread and read by onInstagramPageLoaded to
     * decide whether it may reveal the web view itself.
     */
    private var hasDelayElapsed = false
    /**
     * Written by onInstagramPageLoaded and read by the timer subscriber. Both flags start false,
     * so the web view keeps its layout visibility until both have been set.
     */
    private var hasPageLoaded = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Resize mode shrinks the window when the keyboard opens, so form fields in the web page
        // can stay above it.
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return inflater.inflate(R.layout.login_web_view_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applied to the host activity before the web view is wired up. It is skipped if the
        // fragment has no activity.
        activity?.let { WebViewScrollUtil.assistActivity(it) }

        // The delay counts from view creation and runs while the page loads in parallel.
        startWebViewDelayTimer()

        context?.let {
            // A missing argument or a false value leaves the layout padding unchanged. True adds
            // top padding equal to the status bar height, so content starts below the bar.
            if (arguments?.getBoolean(IS_TRANSPARENT_ARG) == true) {
                this.view!!.findViewById<FrameLayout>(R.id.login_frame_layout)
                        .setPadding(0, it.getStatusBarHeight(), 0, 0)
            }
        }

        // These three callbacks are the only route from web page events into this fragment.
        this.view!!.findViewById<LoginWebView>(R.id.login_web_view)?.callback = (
                object : LoginWebView.Callback {
                    override fun onInstagramOAuthSuccess(splitUrl: String) {
                        Timber.d("Instagram login Success")
                        // The value the web view extracted from the OAuth redirect is passed on as
                        // the token for the account lookup.
                        loginWithInstagram(splitUrl)
                    }

                    override fun onInstagramOAuthFailure() {
                        Timber.d("Instagram login failed.")
                        // This only shows a toast. The web view stays as it is and no spinner has
                        // been started yet.
                        context?.let { Toast.makeText(it, R.string.instagram_oauth_error, Toast.LENGTH_SHORT).show() }
                    }

                    override fun onInstagramPageLoaded() {
                        hasPageLoaded = true
                        // If the delay has already passed, reveal the view now; otherwise the
                        // timer subscriber reveals it when it fires. For example, a page loaded at
                        // 500 ms waits until 2000 ms, while a page loaded at 3000 ms shows at 3000
                        // ms.
                        if (hasDelayElapsed) {
                            this@LoginWebViewFragment.view!!.findViewById<LoginWebView>(R.id.login_web_view)?.visibility = View.VISIBLE
                        }
                    }
                }
        )

    }

    // The web view is shown only once the page has loaded and the delay has elapsed.
    private fun startWebViewDelayTimer() {
        // Emits once after WEB_VIEW_DELAY. Observing on the main thread keeps the flag write and
        // the visibility change on the UI thread.
        Observable.timer(WEB_VIEW_DELAY, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { hasDelayElapsed = true
                    if (hasPageLoaded) {
                        // Uses the nullable view because the fragment's view may already be
                        // destroyed when the timer fires.
                        view?.findViewById<LoginWebView>(R.id.login_web_view)?.visibility = View.VISIBLE
                    }
                }
    }

    /**
     * The whole chain is posted to the UI thread. If the fragment has no activity, nothing happens
     * at all, not even the spinner.
     */
    private fun loginWithInstagram(token: String) {
        activity?.runOnUiThread {
            // The spinner is started once here. Every terminal branch below calls stop_progress,
            // so any new branch must stop it too.
            SpinnerFragment.start_progress(context!!, "logging in")
            Instagram.UserAccount.getUserInfo(context!!, token, object: com.ralrivio.android.base.GenericCallbacks.GenericCallback {
                override fun onSuccess(response: Any?) {

                    // Any response that is not an Instagram.UserAccount counts as a failure and
                    // falls to the alert in the else branch.
                    if (response is Instagram.UserAccount){
                        Timber.d("Uploading Instagram details.")
                        // If the fragment is detached, the spinner is stopped and the flow ends
                        // silently.
                        val ctx = context ?: run {
                            SpinnerFragment.stop_progress()
                            return
                        }
                        User.loginWithInstagram(ctx, response, object: com.ralrivio.android.base.GenericCallbacks.GenericCallback {
                            override fun onSuccess(response: Any?) {
                                Timber.d("Uploading Instagram details success.")
                                SpinnerFragment.stop_progress()
                                Timber.d("Start posting with Instagram.")
                                // Without an activity there is nowhere to navigate from, so the
                                // flow ends here with the spinner already stopped.
                                val act = activity ?: return

                                // A missing session after a reported success is recorded in
                                // Crashlytics, but navigation continues regardless.
                                if (Session.getCurrentUser(act) == null) {
                                    Crashlytics.logException(Throwable("Current user is not here"))
                                }
                                val intent = Intent(act, SplashActivity::class.java)
                                act.startActivity(intent)
                                // Finishing the host activity means Back from SplashActivity does
                                // not return to this login screen.
                                act.finish()
                            }

                            override fun onFail(error: Any?) {
                                Timber.d("Uploading Instagram details failure.")
                                if (error is VolleyError) {
                                    // A null parse result, or an error that is not a VolleyError,
                                    // ends in the generic alert or in no action at all.
                                    var err = ErrorParser.errorParse(error)
                                    if (err != null) {
                                        Timber.d("Instagram upload failure: ${err.networkStatusMessage}")
                                        // Only a 404 status leads to creating the user from the
                                        // same Instagram account; any other status shows the
                                        // alert.
                                        if (err.networkStatusCode == 404){
                                            val ctx = context ?: run {
                                                SpinnerFragment.stop_progress()
                                                return
                                            }
                                            // Here response is the Instagram.UserAccount from
                                            // getUserInfo, not anything from the failed login.
                                            User.createWithInstagram(ctx, response, object : GenericCallbacks.GenericCallback{
                                                override fun onSuccess(response: Any?) {
                                                    Timber.d("Creating Instagram user success.")
                                                    SpinnerFragment.stop_progress()
                                                    val act = activity ?: return
                                                    if (Session.getCurrentUser(act) == null) {
                                                        Crashlytics.logException(Throwable("Current user is not here"))
                                                    }
                                                    val intent = Intent(act, SplashActivity::class.java)
                                                    act.startActivity(intent)
                                                    act.finish()
                                                }

                                                override fun onFail(error: Any?) {
                                                    Timber.d("Creating Instagram user failure.")
                                                    SpinnerFragment.stop_progress()

                                                    // Returning on a null context leaves the callback
                                                    // after the spinner is stopped, so no dialog appears
                                                    // once the fragment is detached.
                                                    val builder = AlertDialog.Builder(context ?: return)
                                                    builder.setTitle("There seems to be an error with your Instagram login.")
                                                    builder.setMessage("Please sign in again. If the problem persists, please contact us through team@mail.example")
                                                    builder.setCancelable(true)
                                                    builder.setPositiveButton(
                                                            "OK",
                                                            { dialog, id -> dialog.cancel() })
                                                    val alert11 = builder.create()
                                                    alert11.show()
                                                }
                                            })
                                        } else {
                                            SpinnerFragment.stop_progress()

                                            val builder = AlertDialog.Builder(context ?: return)
                                            builder.setTitle("There seems to be an error with your Instagram login.")
                                            builder.setMessage("Please sign in again. If the problem persists, please contact us through team@mail.example")
                                            builder.setCancelable(true)
                                            builder.setPositiveButton(
                                                    "OK",
                                                    { dialog, id -> dialog.cancel() })
                                            val alert11 = builder.create()
                                            alert11.show()
                                        }
                                    } else {
                                        // Reached when ErrorParser returns null for the Volley
                                        // error.
                                        SpinnerFragment.stop_progress()

                                        val builder = AlertDialog.Builder(context ?: return)
                                        builder.setTitle("There seems to be an error with your Instagram login.")
                                        builder.setMessage("Please sign in again. If the problem persists, please contact us through team@mail.example")
                                        builder.setCancelable(true)
                                        builder.setPositiveButton(
                                                "OK",
                                                { dialog, id -> dialog.cancel() })
                                        val alert11 = builder.create()
                                        alert11.show()
                                    }
                                }
                            }
                        })
                    } else {
                        // Posted to the UI thread before stopping the spinner and building the
                        // dialog.
                        activity?.runOnUiThread {
                            SpinnerFragment.stop_progress()

                            val builder = AlertDialog.Builder(context ?: return@runOnUiThread)
                            builder.setTitle("There seems to be an error with your Instagram login.")
                            builder.setMessage("Please sign in again. If the problem persists, please contact us through team@mail.example")
                            builder.setCancelable(true)
                            builder.setPositiveButton(
                                    "OK",
                                    { dialog, id -> dialog.cancel() })
                            val alert11 = builder.create()
                            alert11.show()
                        }
                    }
                }

                // Any getUserInfo failure gets the same alert; the error value is not inspected.
                override fun onFail(error: Any?) {
                    activity?.runOnUiThread {
                        SpinnerFragment.stop_progress()
                        val builder = AlertDialog.Builder(context ?: return@runOnUiThread)
                        builder.setTitle("There seems to be an error with your Instagram login.")
                        builder.setMessage("Please sign in again. If the problem persists, please contact us through team@mail.example")
                        builder.setCancelable(true)
                        builder.setPositiveButton(
                                "OK",
                                { dialog, id -> dialog.cancel() })
                        val alert11 = builder.create()
                        alert11.show()
                    }
                }
            })
        }
    }

    companion object {

        /**
         * Stores the flag in arguments, which the framework restores when it recreates the
         * fragment, so onViewCreated can still read it later.
         */
        fun newInstance(isTransparent: Boolean): LoginWebViewFragment {
            val fragment = LoginWebViewFragment()
            val args = Bundle()
            args.putBoolean(IS_TRANSPARENT_ARG, isTransparent)
            fragment.arguments = args
            return fragment
        }

        private const val IS_TRANSPARENT_ARG = "IS_TRANSPARENT_ARG"

        /**
         * The minimum time, in milliseconds, before the web view may become visible.
         */
        private const val WEB_VIEW_DELAY = 2000L // 2 seconds
    }
}
