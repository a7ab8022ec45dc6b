/*
 * Hands card tokenisation straight to PaymentRepository and returns its Single unchanged.
 */
package com.ralrivio.android.ui.payments.interactor

import com.stripe.android.model.Card
import com.stripe.android.model.Token
import com.ralrivio.android.ui.payments.repository.PaymentRepository
import io.reactivex.Single

class PaymentInteractor(private val paymentRepository: PaymentRepository) {

    fun createCardToken(card: Card): Single<Token> = paymentRepository.createCardToken(card)
}
