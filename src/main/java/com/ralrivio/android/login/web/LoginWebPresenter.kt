/*
 * Connects the login web view to the login flow. Once loaded, it becomes the web view's callback.
 * It hands a received token to its Listener under a progress dialog, shows a toast on load errors
 * and reveals the web view when a page finishes. It can also show an error alert whose OK button
 * reports failure to the Listener, and it holds both dialogs in fields so willUnload can dismiss
 * them.
 */
package com.ralrivio.android.login.web

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.ralrivio.android.base.Utils
import com.ralrivio.android.login.R
import com.ralrivio.components.Presenter
import timber.log.Timber

class LoginWebPresenter constructor(view: LoginStateWebView,
                                    private val listener: Listener) : Presenter<LoginStateWebView>(view), LoginWebView.Callback  {

    interface Listener {
        fun loginWithInstagram(token: String)
        fun onLoginFailed()
    }

    private var dialog: Dialog? = null
    private var alert: Dialog? = null

    override fun didLoad() {
        super.didLoad()
        // Without this assignment none of the web view's OAuth events reach this presenter.
        view.loginWebView.callback = this
    }

    override fun willUnload() {
        super.willUnload()
        // Dismissing here keeps the dialogs from outliving the view whose context created them.
        dialog?.dismiss()
        dialog = null

        alert?.dismiss()
        alert = null
    }

    override fun onInstagramOAuthSuccess(splitUrl: String) {
        Timber.d("Instagram login Success")
        listener.loginWithInstagram(splitUrl)
        // This progress dialog stays up until willUnload, the only place that dismisses it.
        dialog = Utils.getProgressDialog(view.context, view.context.getString(R.string.logging_in))
        dialog?.show()
    }

    override fun onInstagramOAuthFailure() {
        Toast.makeText(view.context, R.string.instagram_oauth_error, Toast.LENGTH_SHORT).show()
    }

    override fun onInstagramPageLoaded() {
        view.loginWebView.visibility = View.VISIBLE
    }

    fun showLoginError() {
        val builder = AlertDialog.Builder(view.context)

        builder.setTitle("There seems to be an error with your Instagram login.")
        builder.setMessage("Please sign in again. If the problem persists, please contact us through support@app.example")
        // Cancelling by back press or outside tap closes the alert without calling onLoginFailed.
        builder.setCancelable(true)

        builder.setPositiveButton(
                "OK"
        ) { dialog, which ->
            dialog.cancel()
            listener.onLoginFailed()
        }

        alert = builder.create()
        alert?.show()
    }
}
