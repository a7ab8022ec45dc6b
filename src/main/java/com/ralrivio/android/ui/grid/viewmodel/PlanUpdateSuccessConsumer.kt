/*
 * Accepts a Stripe Token and ignores it, so nothing is stored or logged.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.stripe.android.model.Token
import io.reactivex.functions.Consumer

private object PlanUpdateSuccessConsumer : Consumer<Token> {
    override fun accept(token: Token) {
    }
}
