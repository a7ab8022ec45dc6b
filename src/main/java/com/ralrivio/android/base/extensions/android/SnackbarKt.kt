/*
 * Adds Snackbar helpers that find the message TextView by R.id.snackbar_text to read or change its
 * color and line limit. Each helper returns the same Snackbar, so calls can be chained before
 * show().
 */
@file:JvmName("SnackbarKt")

package com.ralrivio.android.base.extensions.android

import android.app.Activity
import android.graphics.Color
import android.util.TypedValue
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.ralrivio.android.base.R
import com.ralrivio.android.base.utils.IntentUtil

var Snackbar.textColor: Int
    get() {
        return (view.findViewById<TextView>(R.id.snackbar_text)).textColors.defaultColor
    }
    set(value) {
        // Because of the safe call, nothing happens if the message view isn't found.
        view.findViewById<TextView>(R.id.snackbar_text)?.setTextColor(value)
    }

fun Snackbar.setColorResource(@ColorRes textColor: Int): Snackbar {
    this.textColor = ContextCompat.getColor(context, textColor)
    return this
}

fun Snackbar.setMaxLines(maxLines: Int): Snackbar {
    view.findViewById<TextView>(R.id.snackbar_text)?.maxLines = maxLines
    return this
}

/**
 * Prepares a permission prompt with white text, an action tinted with the theme's colorAccent, and
 * a settings action that opens IntentUtil.openSettings for this activity. It does not call show(),
 * so the caller still has to.
 */
fun Snackbar.showAskingForPermissions(activity: Activity): Snackbar {
    this.textColor = Color.WHITE
    val tv = TypedValue()
    // Passing true resolves references, so tv.data holds the final attribute value, which is then
    // used as the action text color.
    activity.theme.resolveAttribute(R.attr.colorAccent, tv, true)
    setActionTextColor(tv.data)
    setAction(R.string.settings) {
        IntentUtil.openSettings(activity)
    }
    return this
}
