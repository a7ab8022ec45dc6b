/*
 * A banner that inflates its own layout, starts invisible and slides down from above its top edge
 * when shown. Every show cancels any pending timed hide, and hide slides it back up. Timed shows
 * post a hide after the chosen length. The click listener is wrapped so any click hides the banner
 * before running the caller's handler.
 */
package com.ralrivio.android.base.ui.widgets.banner

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralrivio.android.base.R

class BannerView(context: Context, attributeSet: AttributeSet) :
    ConstraintLayout(context, attributeSet) {

    init {
        // Starts hidden so nothing shows before the first show call.
        this.visibility = View.INVISIBLE

        // With this as root, the layout is attached to the banner and the returned view is the
        // banner itself. The background color below therefore colors the whole banner.
        val view = ConstraintLayout.inflate(context, R.layout.banner_view, this)

        val styledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.BannerView)

        styledAttributes.getString(R.styleable.BannerView_banner_view_text)?.let {
            setText(it)
        }

        // Falls back to black when no banner color is set.
        view.setBackgroundColor(
            styledAttributes.getColor(
                R.styleable.BannerView_banner_view_banner_color, Color.BLACK
            )
        )

        // Recycled once all attributes are read; reading after this is not allowed.
        styledAttributes.recycle()
    }

    val text: String? get() = ""

    /** The one pending timed hide; a new show or a hide drops it. */
    private val hideRunnable = Runnable { hide() }

    fun setText(_text: String?) {
        val textView = findViewById<TextView>(R.id.sign_in_banner_view_text_view)
        textView.text = _text
    }

    /**
     * Even a null listener installs a wrapper, so any click still hides the banner.
     */
    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                hide()
                l?.onClick(v)
            }

        })
    }

    /**
     * Each constant is a delay in milliseconds; INDEFINITE (-1) means no automatic hide is posted.
     */
    enum class Length constructor(val constant: Long) {
        SHORT(1500),
        LONG(3000),
        INDEFINITE(-1)
    }

    fun show(text: String) {
        setText(text)
        // Cancels an earlier timed hide, so a new message is not cut short.
        removeCallbacks(hideRunnable)

        val animator = ObjectAnimator.ofFloat(
            this, View.TRANSLATION_Y, -height.toFloat(), 0f
        )

        animator.duration = 100
        animator.interpolator = AccelerateDecelerateInterpolator()

        // Only INVISIBLE is switched to visible; a GONE banner stays GONE.
        if (visibility == View.INVISIBLE) {
            visibility = View.VISIBLE
        }

        animator.start()
    }

    fun show(text: String, onClick: () -> Unit) {
        show(text)
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick()
            }

        })
    }

    fun show(resourceId: Int) {
        val text = context.getString(resourceId)
        show(text)
    }

    fun show(resourceId: Int, length: Length) {
        val text = context.getString(resourceId)
        show(text)
        // For example, SHORT posts the hide 1500 ms after the banner starts sliding in.
        if (length.constant != -1.toLong()) {
            postDelayed(hideRunnable, length.constant)
        }
    }

    fun show(resourceId: Int, onClick: () -> Unit) {
        show(resourceId)
        setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onClick()
            }

        })
    }

    /**
     * Only moves the banner up by its height; its visibility is not changed.
     */
    fun hide() {
        removeCallbacks(hideRunnable)
        val animator = ObjectAnimator.ofFloat(
            this, View.TRANSLATION_Y, 0f, -height.toFloat()
        )

        animator.duration = 100
        animator.interpolator = AccelerateDecelerateInterpolator()

        animator.start()
    }

}
