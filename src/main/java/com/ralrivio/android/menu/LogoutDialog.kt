/*
 * Shows a confirmation dialog with a caller-supplied title and passes its two button taps to a
 * Listener. The click handlers do not dismiss the dialog themselves.
 */
package com.ralrivio.android.menu

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

class LogoutDialog(
    context: Context,
    private val titleText: String,
    private val listener: Listener
) : Dialog(context, 0) {

    /**
     * These views are assigned only in onCreate, so reading them before the dialog is first shown
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var title: TextView
    private lateinit var ok: TextView
    private lateinit var cancel: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.logout)
        title = findViewById(R.id.placeHolder)
        ok = findViewById(R.id.ok)
        cancel = findViewById(R.id.cancel)
        title.text = titleText

        ok.setOnClickListener {
            listener.onOkClicked()
        }

        cancel.setOnClickListener {
            listener.onCancelClicked()
        }
    }

    interface Listener {
        fun onOkClicked()
        fun onCancelClicked()
    }

}
