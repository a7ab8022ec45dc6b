/*
 * Robolectric tests of the legacy home's analytics tab for a free-plan user: the likes and
 * comments chart, the top post, the best times, the hashtags, the plan gate, a refused Instagram
 * token and an upgrade attempt that ends unpaid. All tests share one backend started once per
 * class; a test that needs other media starts its own server and afterwards points the app back at
 * the shared one. The default time zone is set to UTC before each test and restored after, so the
 * weekday and hour texts do not depend on the machine running the tests.
 */
package com.ralrivio.android.ui.analytics.main.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.cooltechworks.creditcarddesign.CardEditActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.google.gson.JsonParser
import com.ralrivio.android.HostTesting
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.android.ui.analytics.followers.views.FollowerFragment
import com.ralrivio.android.ui.home.LegacyHomeActivity
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowToast
import java.util.TimeZone

/** The analytics tab of the legacy home, for mara (free plan), from her seed media. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsFragmentTest {

    /**
     * One backend serves every test in the class, so no test here may leave changed server state
     * behind for the others.
     */
    companion object {
        private lateinit var backend: String

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = SignInTesting.startBackend()
        }

        @JvmStatic @AfterClass
        fun stopBackend() {
            BackendServer.stop(backend)
        }
    }

    /**
     * Read when the test instance is built, before utc() runs, so restoreZone puts back the
     * machine's own zone.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun utc() {
        // In UTC the best post reads "Monday 06:45 AM"; in another zone the same post would show a
        // different hour, or even a different day.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
    }

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /**
     * Reads a TextView's text as a String so it can be compared with plain string literals.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun tabShowsChartTopPostBestTimesAndHashtags() {
        val fragment = AnalyticsTesting.openAnalyticsTab(AnalyticsTesting.legacyHome())
        val view = fragment.requireView()
        val chart = view.findViewById<LineChart>(R.id.likes_and_comments_line_chart)
        // The chart is drawn from the posts, so the posts are awaited first and then the chart's
        // data.
        AnalyticsTesting.awaitPosts(fragment)
        SignInTesting.waitUntil("the chart") { chart.data != null }

        // likes, then comments, oldest post first
        assertEquals(listOf(listOf(134f, 201f, 88f), listOf(2f, 1f, 0f)), AnalyticsTesting.chartValues(chart))
        // top post: likes + 2 x comments ranks "Low tide at dawn" (201, 1) first
        assertEquals("\t201", text(view, R.id.likes))
        // The counters are shown with a leading tab character, which is part of the expected text.
        assertEquals("\t1", text(view, R.id.comments))
        // Best times run highest score first: 203 for the Monday morning post, 138 for Monday
        // evening, 88 for Friday evening, all in UTC.
        assertEquals(listOf("Monday 06:45 AM", "Monday 06:30 PM", "Friday 08:10 PM"),
                listOf(text(view, R.id.bst_tm_1), text(view, R.id.bst_tm_2), text(view, R.id.bst_tm_3)))
        // tags by their posts' average score: coast and morning (203) tie, then pottery 138,
        // ceramics (134 + 88) / 2 + 2 x (2 / 2) = 113, studio 88
        val tags = text(view, R.id.bestHashTags).trim().split("  ")
        // The first two tags tie on score, so their order is not fixed and only the set is
        // compared.
        assertEquals(setOf("coast", "morning"), tags.take(2).toSet())
        // The remaining tags have distinct averages, so their order is compared exactly.
        assertEquals(listOf("pottery", "ceramics", "studio"), tags.drop(2))
    }

    /** Instagram pages its media 20 at a time: the chart follows the pages and plots the newest 12 posts. */
    @Test
    fun chartFollowsThePagesAndTakesTheNewestTwelve() {
        // The seed's media becomes 25 copies of the first post, one per day, each liked as many
        // times as its day number.
        val seed = AnalyticsTesting.seedWith { seed ->
            val media = AnalyticsTesting.maraMedia(seed)
            val first = media[0].asJsonObject
            // The array is emptied by removing index 0 until nothing is left.
            while (media.size() > 0) media.remove(0)
            for (day in 1..25) {
                // deepCopy gives each post its own object; adding the same JsonObject 25 times
                // would make every addProperty change all the entries at once.
                media.add(first.deepCopy().apply {
                    addProperty("id", "m$day")
                    addProperty("date", "2026-10-%02dT12:00:00Z".format(day))
                    addProperty("likes", day)
                })
            }
        }
        // A separate server for this seed, so the shared backend keeps its own media for the other
        // tests.
        val server = SignInTesting.startBackend(seed)
        // The finally block runs even when an assertion fails, so the extra server is always
        // stopped and the app always points back at the shared backend.
        try {
            val chart = AnalyticsTesting.openAnalyticsTab(AnalyticsTesting.legacyHome()).requireView()
                    .findViewById<LineChart>(R.id.likes_and_comments_line_chart)
            SignInTesting.waitUntil("the chart") { chart.data != null }

            // 25 posts come as pages of 20 and 5; the newest twelve are days 14 to 25, so likes
            // run 14 to 25 and comments are 2 each, copied from the first seed post.
            assertEquals(listOf((14..25).map { it.toFloat() }, List(12) { 2f }), AnalyticsTesting.chartValues(chart))
        } finally {
            BackendServer.stop(server)
            // Without this the app would keep calling the stopped server in the tests that follow.
            HostTesting.pointAppAt(backend)
        }
    }

    /** The plan gate: a free user sees the locked sentiment card and followers preview; a tap offers the plans. */
    @Test
    fun freePlanGetsUpgradeNotFollowersOrSentiment() {
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        val view = fragment.requireView()
        AnalyticsTesting.awaitPosts(fragment)

        // The free plan shows the elite-only label on the sentiment card and leaves its chart
        // without data.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.sentiment_card_view_elite_only_textview).visibility)
        assertNull(view.findViewById<BarChart>(R.id.sentiment_card_view_sentiment_chart).data)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.follower_gain_lost_preview_subscribe_text_view).visibility)

        // On the free plan the preview tap shows the plan popup rather than the followers screen,
        // which the next check confirms.
        view.findViewById<View>(R.id.fragment_analytics_follower_gain_lost_preview_view).performClick()
        SignInTesting.waitUntil("the plan popup") { shadowOf(host.application).latestPopupWindow?.isShowing == true }
        assertNull(host.supportFragmentManager.fragments.firstOrNull { it is FollowerFragment })
        view.findViewById<View>(R.id.analytics_fragment_sentiment_card_view).performClick()
        // A tap on the locked sentiment card starts no activity.
        assertNull(shadowOf(host).nextStartedActivity)
    }

    /** Instagram refuses the account's token: the chart's failure is shown as the tab shows it. */
    @Test
    fun refusedInstagramTokenShowsTheChartError() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        // Static sign-in state is cleared so that the session saved next, with its edited user, is
        // the one the home reads.
        SignInTesting.signOutStatics()
        SignInTesting.saveSession(app, cacheUser = true)
        val prefs = app.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        // The cached user is stored as JSON under current_user; its token is replaced so the
        // Instagram calls are refused.
        val user = JsonParser.parseString(prefs.getString("current_user", null)).asJsonObject
        user.addProperty("instagramToken", "REVOKED")
        // commit writes synchronously, so the edited user is stored before the home activity
        // starts and reads it.
        prefs.edit().putString("current_user", user.toString()).commit()
        // The home is started directly on the edited session instead of through legacyHome.
        val host: LegacyHomeActivity = AnalyticsTesting.startLegacyHome()

        AnalyticsTesting.openAnalyticsTab(host)

        SignInTesting.waitUntil("the error toast") { ShadowToast.getLatestToast() != null }
        assertEquals(host.getString(R.string.likes_and_comments_load_failed), ShadowToast.getTextOfLatestToast())
        // After the failure the likes counter stays empty.
        assertTrue(text(host.findViewById(R.id.home_activity_frame_container), R.id.likes).isEmpty())
    }

    /**
     * Upgrade for others: a free user picks a plan from the preview card, gives a
     * card, and the billing stand-in answers unpaid: the tab's error popup, and the plan stays free.
     */
    @Test
    fun upgradeFromThePreviewEndsUnpaid() {
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        AnalyticsTesting.awaitPosts(fragment)
        fragment.requireView().findViewById<View>(R.id.fragment_analytics_follower_gain_lost_preview_view).performClick()
        // The plan popup must be showing right after the tap; the !! fails the test if it is not.
        val plans = shadowOf(host.application).latestPopupWindow!!.contentView
        // The popup fills its plan details after a load, marked by view1 becoming visible.
        SignInTesting.waitUntil("the plans") { plans.findViewById<View>(R.id.view1).visibility == View.VISIBLE }

        plans.findViewById<View>(R.id.subscriptiondetails).performClick()

        // no billing customer yet (404): the card is asked for
        var forCard: ShadowActivity.IntentForResult? = null
        // nextStartedActivityForResult removes the entry it returns, so the value is kept in the
        // same call; a second call would find the queue empty.
        SignInTesting.waitUntil("the card entry") { shadowOf(host).nextStartedActivityForResult?.also { forCard = it } != null }
        assertEquals(CardEditActivity::class.java.name, forCard!!.intent.component?.className)
        val card = Intent().putExtra("card_holder_name", "Mara Lindqvist").putExtra("card_number", "4242424242424242")
                .putExtra("card_expiry", "07/29").putExtra("card_cvv", "123")
        // Hands the card entry's result back to the home as if that screen had returned OK with
        // these extras.
        shadowOf(host).receiveResult(forCard!!.intent, Activity.RESULT_OK, card)

        // The error popup is recognised by its renew view.
        SignInTesting.waitUntil("the error popup") {
            shadowOf(host.application).latestPopupWindow?.contentView?.findViewById<View>(R.id.renew) != null
        }
        val prefs = host.getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        // The plan is read from the server, not from the app, so a local change alone could not
        // pass the check.
        val (_, user) = SignInTesting.call("GET", "/v1/self", userId = prefs.getString("basicAuthUsername", null),
                sessionId = prefs.getString("basicAuthPassword", null))
        assertEquals("free", user!!.get("plan").asString)
    }
}
