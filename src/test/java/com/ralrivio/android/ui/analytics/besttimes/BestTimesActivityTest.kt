package com.ralrivio.android.ui.analytics.besttimes

import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.R
import com.ralrivio.android.adapter.BestTimeAdapter
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.TimeZone

/** The best times card opens the hour x weekday table of mara's posts, each scored against the best. */
@RunWith(RobolectricTestRunner::class)
class BestTimesActivityTest {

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

    private val zone = TimeZone.getDefault()

    @After
    fun restoreZone() {
        TimeZone.setDefault(zone)
    }

    /** The table's cells that hold a score: "hour day" (day 0 = Sunday) -> score. */
    private fun bestTimesIn(zoneId: String): Map<String, Double> {
        TimeZone.setDefault(TimeZone.getTimeZone(zoneId))
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        AnalyticsTesting.awaitPosts(fragment)
        val activity = AnalyticsTesting.tapAndStart(host, fragment, R.id.bestTimePost, BestTimesActivity::class.java)
        val table = (activity.findViewById<RecyclerView>(R.id.recyclerView).adapter as BestTimeAdapter).details
        val cells = HashMap<String, Double>()
        for ((hour, days) in table) {
            listOf(days.day0, days.day1, days.day2, days.day3, days.day4, days.day5, days.day6).forEachIndexed { day, score ->
                if (score != 0.0) cells["$hour $day"] = score
            }
        }
        return cells
    }

    @Test
    fun tableScoresEachPostAgainstTheBest() {
        // scores 203 (Mon 06:45 UTC), 138 (Mon 18:30) and 88 (Fri 20:10), over the best, 203
        assertEquals(mapOf("6 1" to 1.0, "18 1" to 138.0 / 203, "20 5" to 88.0 / 203), bestTimesIn("UTC"))
    }

    @Test
    fun postAtMidnightHasNoCell() {
        // in India the Monday 18:30 UTC post went up at 00:00 on Tuesday: the table has no hour 0
        assertEquals(mapOf("12 1" to 1.0, "1 6" to 88.0 / 203), bestTimesIn("Asia/Kolkata"))
    }
}
