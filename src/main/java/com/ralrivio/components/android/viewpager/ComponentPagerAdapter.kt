package com.ralrivio.components.android.viewpager

import android.view.View
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter for component views. It currently provides no pages.
 */
class ComponentPagerAdapter() : PagerAdapter() {

    /**
     * With a count of zero, the pager never instantiates or matches a page.
     */
    override fun getCount(): Int {
        return 0
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return false
    }
}
