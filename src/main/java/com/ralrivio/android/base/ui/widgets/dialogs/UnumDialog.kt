/*
 * Shows a two-button dialog with a title and a body, built through the nested Builder, which
 * collects texts and click callbacks and hands them to the private constructor. When the dialog is
 * created, onCreate inflates the layout and bind copies each stored value into its view. Each
 * button runs its callback if one was given and then dismisses the dialog. Danger mode paints the
 * window red and turns all text and both dividers white. Any value not set on the builder stays
 * null, so the matching view gets null text.
 */
package com.ralrivio.android.base.ui.widgets.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.ralrivio.android.base.R

class UnumDialog private constructor(
    context: Context,
    private val titleText: String?,
    private val bodyText: String?,
    private val positiveButtonText: String?,
    private val negativeButtonText: String?,
    private val positiveButtonCallback: (() -> Unit)?,
    private val negativeButtonCallback: (() -> Unit)?,
    private val dangerMode: Boolean) : Dialog(context) {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.unum_dialog)
        // bind must run after setContentView because findViewById only finds views in the inflated
        // layout.
        bind()
    }


    private fun bind() {
        val titleTextView = findViewById<TextView>(R.id.unum_dialog_title_textview)
        titleTextView.text = titleText

        val bodyTextView = findViewById<TextView>(R.id.unum_dialog_body_textview)
        bodyTextView.text = bodyText

        val negativeButton = findViewById<Button>(R.id.unum_dialog_negative_button)
        negativeButton.text = negativeButtonText
        // The callback runs first and the dialog is dismissed afterwards; with a null callback a
        // click only dismisses.
        negativeButton.setOnClickListener {
            negativeButtonCallback?.invoke()
            dismiss()
        }

        val positiveButton = findViewById<Button>(R.id.unum_dialog_positive_button)
        positiveButton.text = positiveButtonText
        positiveButton.setOnClickListener {
            positiveButtonCallback?.invoke()
            dismiss()
        }

        // Applied after the texts and listeners; when false, the colors defined in the layout are
        // kept.
        if (dangerMode) {
            window.setBackgroundDrawable(ColorDrawable(Color.RED))
            titleTextView.setTextColor(Color.WHITE)
            bodyTextView.setTextColor(Color.WHITE)
            negativeButton.setTextColor(Color.WHITE)
            positiveButton.setTextColor(Color.WHITE)

            findViewById<View>(R.id.unum_dialog_horizontal_divider).setBackgroundColor(Color.WHITE)
            findViewById<View>(R.id.unum_dialog_vertical_divider).setBackgroundColor(Color.WHITE)

        }
    }


    /**
     * Each setter overwrites the earlier value and returns the same builder for chaining; build
     * can be called again and yields a new dialog with the current values.
     */
    class Builder(private val context: Context) {

        private var titleText: String? = null
        private var bodyText: String? = null
        private var positiveButtonText: String? = null
        private var negativeButtonText: String? = null
        private var positiveButtonCallback: (() -> Unit)? = null
        private var negativeButtonCallback: (() -> Unit)? = null
        private var dangerMode: Boolean = false


        fun bodyText(description: String): Builder {
            this.bodyText = description
            return this
        }


        fun titleText(title: String): Builder {
            this.titleText = title
            return this
        }


        /**
         * A null callback still shows the button, which then only dismisses the dialog.
         */
        fun positiveButton(text: String, callback: (() -> Unit)?): Builder {
            this.positiveButtonText = text
            this.positiveButtonCallback = callback
            return this
        }

        fun negativeButton(text: String, callback: (() -> Unit)?): Builder {
            this.negativeButtonText = text
            this.negativeButtonCallback = callback
            return this
        }


        fun dangerMode(dangerMode: Boolean) : Builder {
            this.dangerMode = dangerMode
            return this
        }

        /**
         * build only creates the dialog; the caller still has to call show().
         */
        fun build() : UnumDialog = UnumDialog(context, titleText, bodyText, positiveButtonText, negativeButtonText,
                positiveButtonCallback, negativeButtonCallback, dangerMode)
    }
}
