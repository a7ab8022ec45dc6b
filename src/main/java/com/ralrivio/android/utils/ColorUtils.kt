/*
 * Colour lookups that return packed ARGB ints, taking them from the theme or from colour
 * resources.
 */
package com.ralrivio.android.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * The colour the context's theme gives the attribute, or the fallback colour resource when the
 * theme has none.
 */
@ColorInt
fun themeAttributeToColor(@AttrRes themeAttributeId: Int, context: Context, @ColorRes fallbackColorId: Int): Int {
    val outValue = TypedValue()
    // With resolveRefs set to true, references are followed, so outValue holds the final value.
    return if (context.theme.resolveAttribute(themeAttributeId, outValue, true)) {
        // A resolved value that is a resource rather than an inline colour, such as a colour state
        // list, is loaded by id; an inline colour is already in data.
        if (outValue.resourceId != 0 && outValue.type !in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
            ContextCompat.getColor(context, outValue.resourceId)
        } else {
            outValue.data
        }
    } else {
        ContextCompat.getColor(context, fallbackColorId)
    }
}

@ColorInt
fun getColor(context: Context, @ColorRes colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}
