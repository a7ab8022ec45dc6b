/*
 * Adapts Stripe's callback-based token request to an RxJava Single that emits either the token or
 * the error.
 */
package com.ralrivio.android.ui.payments.repository

import android.app.Application
import com.stripe.android.Stripe
import com.stripe.android.TokenCallback
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.ralrivio.android.base.ApiUtils
import io.reactivex.Single

/**
 * Turns card details into a Stripe token with the app's publishable key.
 */
class PaymentRepository(private val application: Application) {

    fun createCardToken(card: Card): Single<Token> {
        // Nothing is sent until the Single is subscribed, and each subscription makes its own
        // request.
        return Single.create { emitter ->
            Stripe(application, ApiUtils.STRIPE_KEY).createToken(card, object : TokenCallback {
                override fun onSuccess(token: Token) {
                    emitter.onSuccess(token)
                }

                override fun onError(error: Exception) {
                    emitter.onError(error)
                }
            })
        }
    }
}
