/*
 * Robolectric test of the top posts screen opened from the analytics tab's top post, switching
 * between its all-time, week and month tabs. The seed moves the three posts to 40, 20 and 2 days
 * before the run, so all-time lists three posts, this week one and this month two. A shared helper
 * idles the main looper and counts the current tab's list before each check.
 */
package com.ralrivio.android.ui.analytics.topten

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.temporal.ChronoUnit

/** The top post on the analytics tab opens the top posts with their all-time, week and month tabs. */
@RunWith(RobolectricTestRunner::class)
class Top10PostActivityTest {

    /**
     * One backend for the class; its dates are fixed once, when the class starts.
     */
    companion object {
        private lateinit var backend: String

        /** mara's three posts went up 40, 20 and 2 days ago. */
        @JvmStatic @BeforeClass
        fun startBackend() {
            // Dates are taken relative to Instant.now() so the windows hold on any run: 2 days
            // falls inside the week, 20 inside the month, 40 inside neither.
            val seed = AnalyticsTesting.seedWith { seed ->
                val media = AnalyticsTesting.maraMedia(seed)
                listOf(40L, 20L, 2L).forEachIndexed { i, days ->
                    media[i].asJsonObject.addProperty("date", Instant.now().minus(days, ChronoUnit.DAYS).toString())
                }
            }
            backend = SignInTesting.startBackend(seed)
        }

        @JvmStatic @AfterClass
        fun stopBackend() {
            BackendServer.stop(backend)
        }
    }

    /**
     * Idles the main looper first so a tab click's fragment change has run; a list with no adapter
     * counts as 0 posts.
     */
    private fun shownPosts(activity: Top10PostActivity): Int {
        shadowOf(Looper.getMainLooper()).idle()
        // The fragment in the main container is the tab shown now; the !! fails the test if none
        // is there.
        val tab = activity.supportFragmentManager.findFragmentById(R.id.top_10_post_main_container)!!.requireView()
        return tab.findViewById<RecyclerView>(R.id.top_10_recycleview).adapter?.itemCount ?: 0
    }

    @Test
    fun topPostOpensAllTimeWeekAndMonthTabs() {
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        AnalyticsTesting.awaitPosts(fragment)

        val activity = AnalyticsTesting.tapAndStart(host, fragment, R.id.topPostContainer, Top10PostActivity::class.java)

        assertEquals("Dashboard", activity.findViewById<TextView>(R.id.common_toolbar_header).text.toString())
        // All three posts are listed under all time.
        assertEquals(3, shownPosts(activity))
        activity.findViewById<View>(R.id.thisWeek).performClick()
        // Only the post from 2 days ago falls in this week.
        assertEquals(1, shownPosts(activity))
        assertEquals("THIS WEEK", activity.findViewById<TextView>(R.id.indicator).text.toString())
        // the tabs' labels are drawn in the theme's colours, the chosen one apart
        assertEquals(listOf(Color.BLACK, 0xFF757575.toInt()), listOf(R.id.thisWeek, R.id.allTime)
                .map { activity.findViewById<TextView>(it).currentTextColor })
        // The month tab lists the posts from 2 and 20 days ago.
        activity.findViewById<View>(R.id.thisMonth).performClick()
        assertEquals(2, shownPosts(activity))
    }
}
