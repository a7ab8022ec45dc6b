package com.ralrivio.android.base.extensions.span.styles

import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/** This span applies the given typeface to a range of the text without looking up fonts by
 * family name, faking bold and italic where the typeface lacks the style of the current one */
class CustomTypefaceSpan(private val tf: Typeface) : MetricAffectingSpan() {
    override fun updateMeasureState(paint: TextPaint) = apply(paint, tf)

    override fun updateDrawState(ds: TextPaint) = apply(ds, tf)

    private fun apply(paint: Paint, tf: Typeface) {
        // Keeps only the style bits the current typeface has and tf lacks. For example, current
        // BOLD_ITALIC (3) with tf ITALIC (2) leaves 1, so only bold is faked.
        val oldStyle = (paint.typeface?.style ?: 0) and tf.style.inv()

        if (oldStyle and Typeface.BOLD != 0) {
            paint.isFakeBoldText = true
        }

        if (oldStyle and Typeface.ITALIC != 0) {
            // A negative skew slants the glyphs to the right to imitate italic.
            paint.textSkewX = -0.25f
        }

        paint.typeface = tf
    }
}
