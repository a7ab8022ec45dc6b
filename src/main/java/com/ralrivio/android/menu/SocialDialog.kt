/*
 * Shows a dialog with four social network choices and a cancel option, reporting the chosen
 * network through an optional callback. Views are looked up and wired in onCreate, so the lateinit
 * fields are usable only once the dialog has been created. Each network choice notifies the
 * callback, if set, and then dismisses; cancel only dismisses.
 */
package com.ralrivio.android.menu

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

/**
 * Theme id 0 makes Dialog fall back to the context's default dialog theme.
 */
class SocialDialog(context: Context) : Dialog(context, 0)
{
    lateinit private var facebook: TextView
    lateinit private var twitter: TextView
    lateinit private var instagram: TextView
    lateinit private var tumblr: TextView
    lateinit private var cancel: TextView
    /**
     * Read at click time, so it may be set after construction; while null, choices just dismiss.
     */
    var callback: SocialDialog.SocialDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.social_dialog)

        facebook = findViewById(R.id.social_dialog_facebook)
        twitter = findViewById(R.id.social_dialog_twitter)
        instagram = findViewById(R.id.social_dialog_instagram)
        tumblr = findViewById(R.id.social_dialog_tumblr)
        cancel = findViewById(R.id.social_dialog_cancel)

        facebook.setOnClickListener(){
            callback?.onFacebookClick()
            dismiss()
        }

        twitter.setOnClickListener(){
            callback?.onTwitterClick()
            dismiss()
        }

        instagram.setOnClickListener(){
            callback?.onInstagramClick()
            dismiss()
        }

        tumblr.setOnClickListener(){
            callback?.onTumblrClick()
            dismiss()
        }

        cancel.setOnClickListener(){
            dismiss()
        }
    }

    /**
     * One method per network button; cancel has no callback.
     */
    interface SocialDialogCallback {
        fun onFacebookClick()

        fun onTwitterClick()

        fun onInstagramClick()

        fun onTumblrClick()
    }

}
