/*
 * Shows a dialog built from the social_dialog layout with four network entries and a cancel entry.
 * Each network entry tells the callback which one was picked and then closes the dialog, while
 * cancel only closes it.
 */
package com.ralrivio.android.views.dialogs

import android.app.Dialog
import android.content.Context
import android.widget.TextView

import com.ralrivio.android.R

class SocialDialog(context: Context) : Dialog(context, 0) {

    /**
     * This can be set at any time before a tap. If it is null, a tap still dismisses the dialog
     * but notifies no one.
     */
    var callback: SocialDialogCallback? = null

    init {
        setContentView(R.layout.social_dialog)
        findViewById<TextView>(R.id.social_dialog_facebook).setOnClickListener {
            callback?.onFacebookClick()
            dismiss()
        }
        findViewById<TextView>(R.id.social_dialog_twitter).setOnClickListener {
            callback?.onTwitterClick()
            dismiss()
        }
        findViewById<TextView>(R.id.social_dialog_instagram).setOnClickListener {
            callback?.onInstagramClick()
            dismiss()
        }
        findViewById<TextView>(R.id.social_dialog_tumblr).setOnClickListener {
            callback?.onTumblrClick()
            dismiss()
        }
        findViewById<TextView>(R.id.social_dialog_cancel).setOnClickListener {
            dismiss()
        }
    }

    interface SocialDialogCallback {
        fun onFacebookClick()

        fun onTwitterClick()

        fun onInstagramClick()

        fun onTumblrClick()
    }
}
