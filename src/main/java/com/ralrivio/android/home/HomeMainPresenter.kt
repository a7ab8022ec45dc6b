/*
 * Opens and closes the view's drawer at the start edge, which follows the layout direction.
 */
package com.ralrivio.android.home

import android.view.Gravity
import com.ralrivio.components.Presenter

class HomeMainPresenter(view: HomeMainView) : Presenter<HomeMainView>(view) {

    internal fun openDrawer() = view.openDrawer(Gravity.START)

    internal fun closeDrawer() = view.closeDrawer(Gravity.START)
}
