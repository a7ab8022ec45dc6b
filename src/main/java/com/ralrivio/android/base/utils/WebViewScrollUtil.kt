/*
 * Resizes the activity's content view when the visible window height changes, as when a soft
 * keyboard opens or closes, so the layout fits in the visible area. assistActivity creates an
 * instance whose init registers a global layout listener on the first child of the content
 * FrameLayout. On each layout pass, the child's height is reset and a new layout requested only if
 * the visible height differs from the last one seen.
 */
package com.ralrivio.android.base.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

class WebViewScrollUtil private constructor(activity: Activity) {
    private val mChildOfContent: View
    private var usableHeightPrevious: Int = 0
    private val frameLayoutParams: FrameLayout.LayoutParams

    init {
        // The cast and getChildAt(0) expect the content view to be a FrameLayout with at least one
        // child.
        val content = activity.findViewById<View>(android.R.id.content) as FrameLayout
        mChildOfContent = content.getChildAt(0)
        mChildOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
        frameLayoutParams = mChildOfContent.layoutParams as FrameLayout.LayoutParams
    }

    private fun possiblyResizeChildOfContent() {
        val usableHeightNow = computeUsableHeight()
        if (usableHeightNow != usableHeightPrevious) {
            val rootView = mChildOfContent.rootView
            val usableHeightSansKeyboard = rootView.height
            val heightDifference = usableHeightSansKeyboard - usableHeightNow
            // Example: root height 2000 and visible height 1200 give a difference of 800, above
            // 500, so the height becomes 1200; visible height 1900 gives 100, so the height
            // returns to 2000.
            if (heightDifference > usableHeightSansKeyboard / 4) {
                // keyboard probably just became visible
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference
            } else {
                // keyboard probably just became hidden
                frameLayoutParams.height = usableHeightSansKeyboard
            }
            mChildOfContent.requestLayout()
            // Recording the height means the layout pass that requestLayout triggers sees no
            // change and returns without resizing again.
            usableHeightPrevious = usableHeightNow
        }
    }

    private fun computeUsableHeight(): Int {
        val r = Rect()
        mChildOfContent.getWindowVisibleDisplayFrame(r)
        return r.bottom - r.top  // height of the visible part of the window
    }

    companion object {

        fun assistActivity(activity: Activity) {
            // The instance is not stored; the listener registered in init keeps it reachable.
            WebViewScrollUtil(activity)
        }
    }
}
