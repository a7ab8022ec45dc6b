/*
 * Links the ViewPager to its pages. It installs an adapter over the given grid views and forwards
 * each page selection, by position, to the Listener, which the interactor turns into a draft id.
 */
package com.ralrivio.android.grid

import androidx.viewpager.widget.ViewPager

import com.ralrivio.android.grid.grid.GridView
import com.ralrivio.components.Presenter

class GridMainPresenter(view: GridMainView, val listener: GridMainPresenter.Listener) : Presenter<GridMainView>(view) {

    interface Listener {
        fun onPageSelected(position: Int)
    }

    fun setGridViewList(gridViewList: List<GridView>) {
        view.adapter = GridPagerAdapter(gridViewList)
        // Only page selection is forwarded; scroll offsets and scroll state are ignored.
        view.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                listener.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}

        })
    }
}
