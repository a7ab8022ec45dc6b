package com.ralrivio.android.base.extensions.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan

/**
 * Builds styled text piece by piece: `+"text"` appends plain text, [link] a tappable link.
 */
class Span {

    private val builder = SpannableStringBuilder()

    operator fun String.unaryPlus() {
        builder.append(this)
    }

    /**
     * Appends the text with the given spans over it.
     */
    fun append(text: CharSequence, vararg spans: Any) {
        val start = builder.length
        builder.append(text)
        spans.forEach { builder.setSpan(it, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
    }

    fun build(): CharSequence = builder
}

/**
 * The style of one link; the block passed to [link] may change it.
 */
class LinkStyle(var textColor: Int)

/**
 * A URL span drawn in its own color instead of the theme's link color.
 */
class ColoredUrlSpan(url: String, private val textColor: Int) : URLSpan(url) {

    override fun updateDrawState(ds: TextPaint) {
        super.updateDrawState(ds)
        ds.color = textColor
    }
}

fun span(init: Span.() -> Unit): Span = Span().apply(init)

/**
 * Appends [text] that opens [url] when tapped (the TextView needs LinkMovementMethod).
 */
fun Span.link(url: String, text: String, color: Int, init: LinkStyle.() -> Unit = {}) {
    val style = LinkStyle(color).apply(init)
    append(text, ColoredUrlSpan(url, style.textColor))
}
