/*
 * Before each test, the test backend starts, HomeActivity opens, and the test waits for the three
 * seeded posts; after each test, the backend stops. One test checks the add-media request code and
 * import limit. The other switches pages through the analytics, schedule and grid buttons, then
 * checks that the add button hides on a downward scroll and comes back on an upward one.
 */
package com.ralrivio.android.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.ralrivio.android.R
import com.ralrivio.android.grid.GridMainView
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.post_analytics.PostAnalyticsMainView
import com.ralrivio.android.reminders.SchedulerActivity
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The bottom nav: grid, analytics (post analytics page), schedule, add media; it hides while the grid scrolls down. */
@RunWith(RobolectricTestRunner::class)
class BottomNavTest {

    /**
     * The value returned by SignInTesting.startBackend, given back to BackendServer.stop.
     */
    private lateinit var backend: String
    private lateinit var home: HomeActivity

    @Before
    fun startHome() {
        backend = SignInTesting.startBackend()
        home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
    }

    @After
    fun stopBackend() = BackendServer.stop(backend)

    private fun click(id: Int) {
        home.findViewById<View>(id).performClick()
        // One second of looper time passes so work posted by the click, such as page switches,
        // runs before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * The first child of the content container is the page now shown.
     */
    private fun content() = home.findViewById<ViewGroup>(R.id.home_main_content_container).getChildAt(0)

    @Test
    fun addMediaOpensTheImportScreenForTheDraftsFreeTiles() {
        val request = HomeTesting.addMedia(home)
        assertEquals(100, request.requestCode)
        // 18 tiles on mara's plan, 3 taken
        assertEquals(15, request.intent.getIntExtra(ImportDraftsActivity.IMPORT_LIMIT, -1))
    }

    @Test
    fun analyticsScheduleAndGridButtonsAndHidingOnScroll() {
        click(R.id.analytics_button)
        assertTrue(content() is PostAnalyticsMainView)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.grid_button).visibility)
        click(R.id.schedule_button)
        // The schedule button starts a new activity instead of swapping the content page.
        assertEquals(SchedulerActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        click(R.id.grid_button)
        assertTrue(content() is GridMainView)

        // A 200 px scroll down hides the add button.
        HomeTesting.grid(home).scrollBy(0, 200)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.GONE, home.findViewById<View>(R.id.add_button).visibility)
        // Scrolling back only 100 px is enough to show the button again.
        HomeTesting.grid(home).scrollBy(0, -100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.add_button).visibility)
    }
}
