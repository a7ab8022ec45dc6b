package com.ralrivio.android.ui.analytics.main.view

import android.view.View
import com.ralrivio.android.helper.Callbacks
import com.ralrivio.android.network.session.Session

/**
 * A listener to verify if user is already on "Elite" plan and if so, show the follower fragment.
 * If not show a dialog for subscription.
 */
internal class SubscribeClickListener(private val fragment: AnalyticsFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // The plan name is compared ignoring case, so "Elite" and "ELITE" both open the follower
        // screen.
        if (Session.getCurrentUser(fragment.context).plan.equals(
                        "elite",
                        ignoreCase = true
                )
        ) {
            fragment.callback?.showFollowerFragment()
        } else {
            // Both calls are skipped when subscribe is null; the chosen plan string is passed on
            // to fragment.subscribe.
            fragment.subscribe?.show_S_Dialog(fragment.context)
            fragment.subscribe?.setCallback(object : Callbacks.SubscribeCallBack {
                override fun setPlanType(string: String) {
                    fragment.subscribe(string)
                }
            })
        }
    }
}
