/*
 * Hosts the home screen inside a navigation drawer, with slots for the top nav, the main content,
 * the bottom nav, the drawer menu and a bottom sheet of contextual tools. onFinishInflate must run
 * before any add or query call, since it binds the lateinit holders and the sheet behavior. The
 * sheet's state drives the rest: hiding it clears the tools, and sliding it pads the content and
 * nudges the grid so its last rows stay reachable.
 */
package com.ralrivio.android.home

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.get
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.ralrivio.android.contextual_toolbar.ContextualToolbarView
import com.ralrivio.android.grid.GridMainView
import com.ralrivio.android.grid.GridPagerAdapter
import com.ralrivio.android.home.bottom_nav.BottomNavView
import com.ralrivio.android.home.top_nav.TopNavView
import com.ralrivio.android.menu.MainMenuView

class HomeMainView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DrawerLayout(context, attrs, defStyleAttr) {
    private lateinit var drawerFrame: FrameLayout
    private lateinit var contentLayout: ConstraintLayout
    private lateinit var topNavHolder: FrameLayout
    private lateinit var contentHolder: FrameLayout
    private lateinit var bottomNavHolder: FrameLayout
    private lateinit var toolsHolder: CardView

    private lateinit var bottomSheetBehavior: BottomSheetBehavior<CardView>

    override fun onFinishInflate() {
        super.onFinishInflate()

        drawerFrame = findViewById(R.id.home_main_drawer_frame)
        contentLayout = findViewById(R.id.home_main_content)
        topNavHolder = findViewById(R.id.home_main_top_nav_container)
        contentHolder = findViewById(R.id.home_main_content_container)
        bottomNavHolder = findViewById(R.id.home_main_bottom_nav_container)
        toolsHolder = findViewById(R.id.home_main_tools_container)

        // The tools card must be a child of a CoordinatorLayout with a BottomSheetBehavior set in
        // the layout, or from() throws.
        bottomSheetBehavior = BottomSheetBehavior.from(toolsHolder)

        bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Tool views are removed only once the sheet is fully hidden, so removeTools and
                // addContent, which just hide the sheet, leave the tools in place during the
                // slide-out, and hasTools turns false only afterwards.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    toolsHolder.removeAllViews()
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // This goes negative as the sheet slides down, which shrinks the padding. With the
                // holder 1000 tall and a 200-tall sheet at top 850, it is 1000 - 1050 = -50, so
                // the padding is 200 - 50 = 150.
                val scrollableViewBottom = contentHolder.height - (bottomSheet.top + bottomSheet.height)
                val paddingAddition = bottomSheet.height + scrollableViewBottom
                contentHolder.setPadding(
                    0,
                    0,
                    0,
                    bottomSheet.height + scrollableViewBottom
                )

                // Only the first child is checked, and contentHolder[0] needs the holder to have
                // at least one child while the sheet slides.
                if (contentHolder[0] is GridMainView) {
                    val gridMainView = contentHolder[0] as GridMainView
                    // The adapter is cast without a check, so a GridMainView here must be backed
                    // by GridPagerAdapter. The current page's view supplies the recycler.
                    val gridPagerAdapter = gridMainView.adapter as GridPagerAdapter

                    val recyclerView =
                        gridPagerAdapter.getItem(gridMainView.currentItem)
                            .findViewById<RecyclerView>(com.ralrivio.android.grid.R.id.grid_recycler_view)

                    // This is the distance left to scroll: range minus offset minus visible
                    // height. With range 3000, offset 2200 and height 700, 100 remains. That is
                    // not more than a padding of 150, so the list is scrolled by 150 to lift its
                    // last rows above the sheet.
                    val shouldScroll = recyclerView.computeVerticalScrollRange() -
                            recyclerView.computeVerticalScrollOffset() -
                            recyclerView.height > paddingAddition

                    if (!shouldScroll) {
                        recyclerView.scrollBy(0, paddingAddition)
                    }
                }
            }
        })
    }

    fun addTopNav(view: TopNavView) {
        topNavHolder.addView(view)
    }

    fun addContent(view: View) {
        contentHolder.addView(view)
        // Hiding the sheet here also empties the tools through the callback once the sheet reaches
        // STATE_HIDDEN.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun clearContent() {
        contentHolder.removeAllViews()
    }

    fun containsContent(view: View): Boolean {
        return contentHolder.indexOfChild(view) != -1
    }

    fun addBottomNav(view: BottomNavView) {
        bottomNavHolder.addView(view)
    }

    fun addTools(view: ContextualToolbarView) {
        toolsHolder.addView(view)
        // Raises the card above its sibling views so the expanded sheet draws on top of them.
        toolsHolder.bringToFront()
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun removeTools(view: ContextualToolbarView) {
        // This only hides the sheet. The children are removed in onStateChanged when the hidden
        // state is reached.
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
    }

    fun hasTools(): Boolean {
        // This stays true while the sheet animates out after removeTools, until the hide callback
        // clears the card.
        return toolsHolder.childCount > 0
    }

    fun addMainMenuView(view: MainMenuView) {
        drawerFrame.addView(view)
    }
}
