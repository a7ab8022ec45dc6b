package com.ralrivio.android.ui.analytics.sentiment

import android.widget.TextView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.ScatterChart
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
import java.util.Locale

/** On the Elite plan the sentiment card shows the newest post's comments and opens the sentiment screen. */
@RunWith(RobolectricTestRunner::class)
class SentimentActivityTest {

    companion object {
        private lateinit var backend: String

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend = SignInTesting.startBackend(AnalyticsTesting.eliteSeed())
        }

        @JvmStatic @AfterClass
        fun stopBackend() {
            BackendServer.stop(backend)
        }
    }

    @Test
    fun cardOpensTheSentimentScreen() {
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        val card = fragment.requireView().findViewById<BarChart>(R.id.sentiment_card_view_sentiment_chart)
        SignInTesting.waitUntil("the sentiment card") { card.data != null }
        // the newest post with comments, "Low tide at dawn": "Beautiful light" scores 1, 100 %
        assertEquals(listOf(listOf(100f)), AnalyticsTesting.chartValues(card))

        val activity = AnalyticsTesting.tapAndStart(host, fragment, R.id.analytics_fragment_sentiment_card_view, SentimentActivity::class.java)

        val last20 = activity.findViewById<BarChart>(R.id.last_20_posts_card_view_chart)
        val spectrum = activity.findViewById<BarChart>(R.id.activity_overall_spectrum_chart)
        SignInTesting.waitUntil("the sentiment screen") { last20.data != null && spectrum.data != null }
        // oldest first: "Love the colour!" (1) and "Is that the new kiln?" (0), then "Beautiful light" (1)
        assertEquals(listOf(listOf(50f, 100f / 3)), AnalyticsTesting.chartValues(last20))
        assertEquals(listOf(listOf(1f, 1f)),
                AnalyticsTesting.chartValues(activity.findViewById<ScatterChart>(R.id.sentiment_graph_card_view_chart)))
        // all comments: negative, neutral, positive, total (2 of 3 positive: score 0.67)
        assertEquals(listOf(listOf(0f, 50f, 100f, 250f / 3)), AnalyticsTesting.chartValues(spectrum))
        assertEquals("83%", activity.findViewById<TextView>(R.id.activity_sentiment_scoreboard_percentage_textview).text.toString())
    }

    /** On a device whose language writes decimals with a comma the scoreboard still shows the score. */
    @Test
    fun scoreboardShowsTheScoreInACommaLocale() {
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.GERMANY)
        try {
            val host = AnalyticsTesting.legacyHome()
            val fragment = AnalyticsTesting.openAnalyticsTab(host)
            val card = fragment.requireView().findViewById<BarChart>(R.id.sentiment_card_view_sentiment_chart)
            SignInTesting.waitUntil("the sentiment card") { card.data != null }
            val activity = AnalyticsTesting.tapAndStart(host, fragment, R.id.analytics_fragment_sentiment_card_view, SentimentActivity::class.java)

            val score = activity.findViewById<TextView>(R.id.activity_sentiment_scoreboard_percentage_textview)
            SignInTesting.waitUntil("the scoreboard") { score.text.toString() == "83%" }
        } finally {
            Locale.setDefault(locale)
        }
    }
}
