/*
 * On click, builds a fresh Subscribe dialog on the fragment and shows it. Once a plan is picked,
 * it stores that plan on the fragment and opens the card-entry activity for a result.
 */
package com.ralrivio.android.ui.analytics.main.view

import android.content.Intent
import android.view.View
import com.cooltechworks.creditcarddesign.CardEditActivity
import com.ralrivio.android.Stripe.Subscribe
import com.ralrivio.android.helper.Callbacks

/**
 * A listener to open the credit card fill and save interface once a plan is chosen
 */
internal class ErrorDialogClickListener(private val fragment: AnalyticsFragment) : View.OnClickListener {

    override fun onClick(view: View?) {
        // A new Subscribe replaces any earlier one held in the fragment's subscribe field.
        fragment.subscribe = Subscribe()
        fragment.subscribe!!.attach(fragment.context)
        fragment.subscribe!!.show_S_Dialog(fragment.context)
        fragment.subscribe!!.setCallback(object : Callbacks.SubscribeCallBack {
            override fun setPlanType(string: String) {
                fragment.planType = string
                val intent = Intent(fragment.context, CardEditActivity::class.java)
                // The entered card comes back to the fragment under request code 123.
                fragment.startActivityForResult(intent, 123)
            }
        })
    }
}
