/*
 * Robolectric tests that build the home screen through the app's start path and check the views it
 * puts in place. Each test starts the backend first and stops it afterwards, passing the same
 * handle to both. The test then walks the layout containers and waits for the grid to show the
 * backend's posts.
 */
package com.ralrivio.android.home

import android.view.ViewGroup
import com.ralrivio.android.R
import com.ralrivio.android.grid.GridMainView
import com.ralrivio.android.home.bottom_nav.BottomNavView
import com.ralrivio.android.home.top_nav.TopNavView
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.menu.MainMenuView
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The home tree and the grid pager, as the app's start (MainActivity -> Splash, grid_refactor on) opens them. */
@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {

    /**
     * Handle that SignInTesting.startBackend returns; BackendServer.stop needs the same value
     * after each test.
     */
    private lateinit var backend: String

    @Before
    fun startBackend() {
        backend = SignInTesting.startBackend()
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    @Test
    fun homeBuildsItsTreeWithOneGridPagePerDraft() {
        val home = HomeTesting.startHome()

        // The first child of the activity's content root is the view that the home set as its
        // content.
        val main = home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(main is HomeMainView)
        assertTrue(home.findViewById<ViewGroup>(R.id.home_main_top_nav_container).getChildAt(0) is TopNavView)
        assertTrue(home.findViewById<ViewGroup>(R.id.home_main_bottom_nav_container).getChildAt(0) is BottomNavView)
        val menu = home.findViewById<ViewGroup>(R.id.home_main_drawer_frame).getChildAt(0) as MainMenuView
        // The menu has one row for each entry of R.array.drawer_menu, so adding an entry to the
        // array changes the expected count.
        assertEquals(home.resources.getStringArray(R.array.drawer_menu).size, menu.adapter!!.itemCount)
        // mara's plan has no second draft (isDraftEnabled false): the pager has the main draft's page only
        val pager = home.findViewById<ViewGroup>(R.id.home_main_content_container).getChildAt(0) as GridMainView
        // The pager adapter's count is the number of grid pages, and 1 means only the main draft
        // has a page.
        assertEquals(1, pager.adapter!!.count)
        // Waits until three tiles carry a non-empty postId, which shows the grid has loaded the
        // backend's posts.
        HomeTesting.awaitPosts(home, 3)
    }
}
