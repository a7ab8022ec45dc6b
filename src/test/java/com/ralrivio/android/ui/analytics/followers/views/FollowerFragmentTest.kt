/*
 * Robolectric tests that sign a user with an elite-plan seed into a local backend, open the
 * analytics tab of the legacy home and check the followers preview card and the followers screen
 * it opens. Each test starts and stops its own backend, so the subscription the second test
 * cancels on the server never reaches the first. Values on screen load asynchronously, so every
 * check first waits with SignInTesting.waitUntil for a view to fill, a fragment to attach or a
 * chart to get data.
 */
package com.ralrivio.android.ui.analytics.followers.views

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.github.mikephil.charting.charts.LineChart
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** On the Elite plan the followers preview shows the totals and opens the followers screen. */
@RunWith(RobolectricTestRunner::class)
class FollowerFragmentTest {

    /**
     * Handle returned by SignInTesting.startBackend for this test's server; the same value is
     * passed to BackendServer.stop afterwards.
     */
    private lateinit var backend: String

    /**
     * Per test rather than per class, because planEndedElsewhereShowsTheServersRefusal changes the
     * plan on the server and the other test needs the elite plan intact.
     */
    @Before
    fun startBackend() {
        backend = SignInTesting.startBackend(AnalyticsTesting.eliteSeed())
    }

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /**
     * Reads a TextView's text as a String so it can be compared with plain string literals.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun previewOpensWeekAndMonthPages() {
        val host = AnalyticsTesting.legacyHome()
        val tab = AnalyticsTesting.openAnalyticsTab(host).requireView()
        val preview = tab.findViewById<View>(R.id.fragment_analytics_follower_gain_lost_preview_view)
        // The preview fills after its network load, so an empty total count means the numbers have
        // not arrived yet.
        SignInTesting.waitUntil("the followers preview") {
            text(preview, R.id.follower_gain_lost_preview_card_total_count_text_view).isNotEmpty()
        }
        // Instagram's follower count; gained and lost over mara's whole follower history
        assertEquals(listOf("1480", "118", "42"), listOf(text(preview, R.id.follower_gain_lost_preview_card_total_count_text_view),
                text(preview, R.id.follower_gain_lost_preview_card_gain_count_text_view),
                text(preview, R.id.follower_gain_lost_preview_card_loss_count_text_view)))
        // Besides having text, the total count must actually be shown, not just filled in while
        // hidden.
        assertEquals(View.VISIBLE, preview.findViewById<View>(R.id.follower_gain_lost_preview_card_total_count_text_view).visibility)

        // A tap on the preview card is what opens the followers screen on the elite plan; on the
        // free plan the same tap shows the plan popup instead.
        preview.performClick()

        // The followers screen counts as open only once a FollowerFragment is attached and has
        // created its view; without the view check requireView below could throw.
        SignInTesting.waitUntil("the followers screen") {
            host.supportFragmentManager.fragments.any { it is FollowerFragment && it.view != null }
        }
        val followers = host.supportFragmentManager.fragments.first { it is FollowerFragment }
        assertEquals("1480", text(followers.requireView(), R.id.follower_page_followers_numbers_textview))
        // While the followers screen is shown the home's bottom navigation bar is hidden.
        assertEquals(View.GONE, host.findViewById<View>(R.id.home_activity_bottom_nav_bar).visibility)
        // A lambda rather than a list, so each call reads the child fragment manager afresh; the
        // pages attach later, and a list taken once here would stay empty.
        val pages = { followers.childFragmentManager.fragments.filterIsInstance<FollowerPageFragment>() }
        // Both pages must have views before requireView is used on them below.
        SignInTesting.waitUntil("the week and month pages") { pages().count { it.view != null } == 2 }
        // The week page is found by its time-interval argument; single throws if no page or more
        // than one page carries WEEK, which fails the test.
        val week = pages().single { it.requireArguments().getSerializable("FOLLOWER_PAGE_TIME_INTERVAL_ARG") ==
                FollowerPageFragment.Companion.TimeInterval.WEEK }.requireView()
        // With exactly two pages, the month page is the one that is not the week page.
        val month = pages().single { it.requireView() !== week }.requireView()
        // Chart data arrives after the counters, so both pages' follower-over-time charts are
        // awaited before any value is read.
        SignInTesting.waitUntil("both pages' charts") {
            listOf(week, month).all { it.findViewById<LineChart>(R.id.followers_over_time_card_view_chart).data != null }
        }
        assertEquals("28", text(week, R.id.followers_gained_or_lost_card_gained_counter_textview))
        // the last 7 days: 28 gained and 11 lost; net followers added up hour by hour
        assertEquals("11", text(week, R.id.followers_gained_or_lost_card_lost_counter_textview))
        // One data set of seven values, one per day of the week page.
        assertEquals(listOf(listOf(7f, 4f, 8f, 8f, 12f, 14f, 17f)),
                AnalyticsTesting.chartValues(week.findViewById<LineChart>(R.id.followers_over_time_card_view_chart)))
        // For the month page only the presence of the overall-growth chart's data is checked, not
        // its values.
        assertNotNull(month.findViewById<LineChart>(R.id.overall_growth_card_view_chart).data)
    }

    /** The plan ends on the server while the tab is open: a refresh of the tab is refused, and the card says so. */
    @Test
    fun planEndedElsewhereShowsTheServersRefusal() {
        // The tab fragment is kept, not only its view, because awaitPosts below needs the
        // fragment.
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        val tab = fragment.requireView()
        val error = tab.findViewById<View>(R.id.follower_gain_lost_preview_error_text_view)
        SignInTesting.waitUntil("the followers preview") {
            text(tab, R.id.follower_gain_lost_preview_card_total_count_text_view).isNotEmpty()
        }
        AnalyticsTesting.awaitPosts(fragment) // a refresh is ignored while the first load runs
        // The session that sign-in saved holds the backend credentials; they are reused to call
        // the server directly, outside the app.
        val prefs = host.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        // Cancelling the subscription straight on the server means the app learns of the change
        // only on its next request.
        val (status, _) = SignInTesting.call("GET", "/v1/self/stripe/subscription/cancel",
                userId = prefs.getString("basicAuthUsername", null), sessionId = prefs.getString("basicAuthPassword", null))
        // The cancel must have succeeded, or the refusal awaited below would prove nothing.
        assertEquals(200, status)

        // the user pulls the tab down to refresh it
        val refresh = tab.findViewById<SwipeRefreshLayout>(R.id.analyticsSwipeRefresh)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(refresh)
                as SwipeRefreshLayout.OnRefreshListener).onRefresh()

        // The refused refresh is judged only by the preview's error view turning visible.
        SignInTesting.waitUntil("the refusal") { error.visibility == View.VISIBLE }
    }
}
