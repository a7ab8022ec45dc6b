/*
 * Pads a span's text from above and below by changing the font metrics of its lines as layout
 * measures them. The top padding goes on the span's first line, and the bottom padding on the line
 * where the span ends. A flag keeps state between calls so the check after the first line runs
 * once.
 */
package com.ralrivio.android.base.extensions.span.styles

import android.graphics.Paint
import android.text.Spanned
import android.text.style.LineHeightSpan

class VerticalPaddingSpan(private val paddingTop: Int, private val paddingBottom: Int) : LineHeightSpan {

    /**
     * Set on the span's first line and cleared by the next line measured, so later lines skip the
     * top-padding check.
     */
    private var flag = true

    override fun chooseHeight(
        text: CharSequence,
        start: Int,
        end: Int,
        spanstartv: Int,
        v: Int,
        fm: Paint.FontMetricsInt
    ) {
        val spannableText = text as Spanned

        spannableText.getSpanStart(this)
        val textEnd = spannableText.getSpanEnd(this)

        // first paragraph
        if (spanstartv == v) {
            // Lowering top and ascent raises the line's top edge, giving paddingTop extra pixels
            // above the first line.
            fm.top -= paddingTop
            fm.ascent -= paddingTop
            flag = true
        } else {
            // paragraph number > 1
            if (flag) {
                if (text[start - 1] == '\n') {
                    flag = false
                } else {
                    // The second line continues the first paragraph, so paddingTop is added back
                    // to its top and ascent.
                    fm.top += paddingTop
                    fm.ascent += paddingTop
                    flag = false
                }
            }
        }

        // last paragraph
        if (end == textEnd || end - 1 == textEnd) {
            // Both descent and bottom grow so the extra space lies below the span's last line.
            fm.descent += paddingBottom
            fm.bottom += paddingBottom
        }
    }

}
