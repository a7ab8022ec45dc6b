package com.ralrivio.components.android.viewpager

import android.view.View
import com.ralrivio.components.Interactor
import com.ralrivio.components.InteractorComponent
import com.ralrivio.components.ViewRouter

/**
 * Special [ViewRouter][ViewRouter] which includes a [title] getter.
 */
abstract class PagerViewRouter<R, C, I, V>(view: V, component: C, interactor: I
) : ViewRouter<R, C, I, V>(view, component, interactor)
where R : PagerViewRouter<R, C, I, V>,
      C : InteractorComponent<R, C, I>,
      I : Interactor<R, C, I>,
      V : View {

    /**
     * The title of this pager view.
     */
    abstract val title: String
}
