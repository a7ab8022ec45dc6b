/*
 * Receives the outcome of Stripe card tokenization and, on success, asks the customer service to
 * switch the user to the fragment's stored plan using the token id. The request runs on the IO
 * scheduler and its result is handled on the main thread, with the subscription added to the
 * fragment's composite disposable. A successful switch updates the tile count and the session
 * user's plan, then opens the Subscription screen and finishes the current activity. Failures show
 * a toast, reopen card entry, or show the fragment's error dialog.
 */
package com.ralrivio.android.ui.analytics.main.view

import android.content.Intent
import android.widget.Toast
import com.stripe.android.TokenCallback
import com.stripe.android.model.Token
import com.ralrivio.android.R
import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.base.data.retrofit.RetrofitException
import com.ralrivio.android.base.extensions.rx.subscribeWithError
import com.ralrivio.android.model.payment.UpdatePlanRequest
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.ui.activity.Subscription
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * A call back listener for the Stripe token for the plans
 */
internal class PlanTokenCallback(private val fragment: AnalyticsFragment) : TokenCallback {

    /**
     * planType and customerService are force-unwrapped, so both must be set before a token
     * arrives. The spinner started here is stopped on both the success and error paths.
     */
    override fun onSuccess(token: Token) {
        // show spinner
        SpinnerFragment.start_progress(fragment.context, "Changing subscription...")
        // update the plan with the card token
        fragment.customerService!!.updatePlan(UpdatePlanRequest(fragment.planType!!, token.id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWithError(
                        onSuccess = { postResponse ->
                            // hide spinner
                            SpinnerFragment.stop_progress()
                            postResponse?.let {
                                // The tile count is updated only when a response body is present,
                                // and numTiles is force-unwrapped.
                                AppConstants.setNumberOfTiles(it.numTiles!!)
                            }
                            Session.getCurrentUser(fragment.context).plan = fragment.planType
                            val intent = Intent(fragment.context, Subscription::class.java)
                            fragment.startActivity(intent)
                            fragment.activity?.finish()
                        }, onError = { error: RetrofitException ->
                    Timber.e(error.errorBody)
                    // hide spinner
                    SpinnerFragment.stop_progress()
                    when (error.kind) {
                        RetrofitException.Kind.NETWORK -> Toast.makeText(fragment.context, R.string.message_no_internet_message, Toast.LENGTH_LONG)
                                .show()

                        // An HTTP 404 or 400 sends the user back to card entry. Other codes do
                        // nothing, and only a missing code shows the HTTP error toast.
                        RetrofitException.Kind.HTTP -> // http error 404 or 400
                            if (error.code != null) {
                                if (error.code == 404 || error.code == 400) {
                                    fragment.startCardEditActivity()
                                }
                            } else {
                                Toast.makeText(fragment.context, R.string.message_http_error, Toast.LENGTH_LONG).show()
                            }

                        RetrofitException.Kind.UNEXPECTED -> Toast.makeText(fragment.context, R.string.message_unknown_error, Toast.LENGTH_LONG)
                                .show()

                        else -> {
                        }
                    }
                })
                .addTo(fragment.compositeDisposable)

    }

    /**
     * Tokenization failed: shows the exception's message, stops any running spinner and shows the
     * fragment's error dialog.
     */
    override fun onError(error: Exception) {
        Toast.makeText(fragment.context, error.localizedMessage, Toast.LENGTH_SHORT).show()
        SpinnerFragment.stop_progress()
        fragment.showErrorDialog()
    }


}
