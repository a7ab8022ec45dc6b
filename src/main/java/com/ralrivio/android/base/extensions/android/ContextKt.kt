/*
 * Converts density-independent pixels to physical pixels using this context's display density.
 */
package com.ralrivio.android.base.extensions.android

import android.content.Context
import android.util.DisplayMetrics

fun Context.convertDpToPixel(dp: Float): Float {
    val densityDpi = resources.displayMetrics.densityDpi.toFloat()
    // For example, at 480 dpi against the default of 160, 10dp becomes 10 * 3 = 30 pixels.
    return dp * (densityDpi / DisplayMetrics.DENSITY_DEFAULT)
}
