package com.ralrivio.android.ui.payments.confirmpayment

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.ralrivio.android.R
import com.ralrivio.android.model.payment.MetaCustomer

/**
 * Asks whether the card already saved on the customer's Stripe account should pay for the chosen
 * plan. Yes hands the customer back through onConfirmCardAccepted, No asks for a new card through
 * onConfirmCardDenied.
 */
class PaymentConfirmDialogFragment : DialogFragment() {

    private var callback: Callback? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val customer = requireArguments().getParcelable<MetaCustomer>(CUSTOMER_ARG)!!
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.payment_confirm_title)
            .setMessage(R.string.payment_confirm_message)
            .setPositiveButton(R.string.payment_confirm_use_card) { _, _ -> callback?.onConfirmCardAccepted(customer) }
            .setNegativeButton(R.string.payment_confirm_new_card) { _, _ -> callback?.onConfirmCardDenied() }
            .create()
    }

    interface Callback {
        fun onConfirmCardAccepted(customer: MetaCustomer)
        fun onConfirmCardDenied()
    }

    companion object {
        private const val CUSTOMER_ARG = "CUSTOMER_ARG"

        fun newInstance(customer: MetaCustomer): PaymentConfirmDialogFragment {
            val fragment = PaymentConfirmDialogFragment()
            fragment.arguments = Bundle().apply { putParcelable(CUSTOMER_ARG, customer) }
            return fragment
        }
    }
}
