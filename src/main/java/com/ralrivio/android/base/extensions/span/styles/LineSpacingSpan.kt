/*
 * Adds extra space below paragraphs inside the span by growing the descent of each paragraph's
 * first line. It then takes that space back on the line where the span ends, so the gap falls only
 * between paragraphs.
 */
package com.ralrivio.android.base.extensions.span.styles

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

class LineSpacingSpan(private val add: Int) : LineHeightSpan {
    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        // The text must be a Spanned, or this cast throws.
        val spannableText = text as Spanned

        spannableText.getSpanStart(this)
        val textEnd = spannableText.getSpanEnd(this)

        // first paragraph
        if (spanstartv == v) {
            // The first line of the span always gets the extra descent.
            fm.descent += add
        } else {
            // paragraph number > 1
            if (text[start - 1] == '\n') {
                fm.descent += add
            }
        }

        // last paragraph
        if (end == textEnd || end - 1 == textEnd)
            // For example, with add = 10 and a one-line second paragraph ending the span, that
            // line gets +10 then -10, so nothing is added after it.
            fm.descent -= add

    }
}
