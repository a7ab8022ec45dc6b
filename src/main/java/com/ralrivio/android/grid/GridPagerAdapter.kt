/*
 * Adapts a fixed list of grid views to ViewPager. Each page is the view at that position, added to
 * and removed from the container as the pager asks. The view itself is used as the page's key
 * object.
 */
package com.ralrivio.android.grid

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.ralrivio.android.grid.grid.GridView

class GridPagerAdapter(private val gridViewList: List<GridView>) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = gridViewList[position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        container.removeView(view as View)
    }

    /**
     * An equality check is enough because instantiateItem returns the view itself as the key.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = obj as View == view

    override fun getCount(): Int = gridViewList.size

    fun getItem(position: Int): View = gridViewList[position]
}
