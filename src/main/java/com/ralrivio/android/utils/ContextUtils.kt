package com.ralrivio.android.utils

import android.content.Context

/**
 * Height of the system status bar in pixels, or 0 when the system gives none.
 */
fun Context.getStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}
