package com.ralrivio.android.ui.analytics

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.github.mikephil.charting.charts.Chart
import com.github.mikephil.charting.data.ChartData
import com.github.mikephil.charting.data.DataSet
import com.github.mikephil.charting.data.Entry
import com.ralrivio.android.HostTesting
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.main.view.AnalyticsFragment
import com.ralrivio.android.ui.home.LegacyHomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

/** What the analytics tests share: mara signed in on the legacy home, its analytics tab opened. */
object AnalyticsTesting {

    /** A copy of the seed changed by [edit], in a temp file. */
    fun seedWith(edit: (JsonObject) -> Unit): String {
        val seed = JsonParser.parseString(File(SignInTesting.SEED).readText()).asJsonObject
        edit(seed)
        val file = File.createTempFile("seed", ".json")
        file.deleteOnExit()
        file.writeText(seed.toString())
        return file.path
    }

    /**
     * A copy of the seed in which mara is on the Elite plan, made by the tests alone (the committed
     * seed keeps her on the free plan): the server reports it and the app reads it from the user.
     */
    fun eliteSeed(): String = seedWith { seed ->
        seed.getAsJsonArray("users")[0].asJsonObject.addProperty("plan", "elite")
    }

    /** mara's media in a seed. */
    fun maraMedia(seed: JsonObject) = seed.getAsJsonArray("instagram")[0].asJsonObject.getAsJsonArray("media")

    /** mara is signed in (her session and user saved as the app saves them) and on the legacy home. */
    fun legacyHome(): LegacyHomeActivity {
        SignInTesting.signOutStatics()
        SignInTesting.saveSession(ApplicationProvider.getApplicationContext(), cacheUser = true)
        return startLegacyHome()
    }

    /** The legacy home, started on the saved session. */
    fun startLegacyHome(): LegacyHomeActivity {
        HostTesting.initWorkManager(ApplicationProvider.getApplicationContext<Context>())
        return Robolectric.buildActivity(LegacyHomeActivity::class.java).setup().get()
    }

    /** Taps the analytics tab of the home's bottom bar; answers the fragment it shows. */
    fun openAnalyticsTab(host: LegacyHomeActivity): AnalyticsFragment {
        host.findViewById<BottomNavigationView>(R.id.home_activity_bottom_nav_bar).selectedItemId =
                R.id.bottom_nav_view_analytics
        SignInTesting.waitUntil("the analytics tab") {
            host.supportFragmentManager.findFragmentByTag("analytics_fragment_id")?.view != null
        }
        return host.supportFragmentManager.findFragmentByTag("analytics_fragment_id") as AnalyticsFragment
    }

    /** The tab's posts have arrived (the top post's likes are shown). */
    fun awaitPosts(fragment: AnalyticsFragment) {
        SignInTesting.waitUntil("the posts") {
            fragment.requireView().findViewById<android.widget.TextView>(R.id.likes).text.isNotEmpty()
        }
    }

    /** Taps [viewId] on the tab and starts the activity it asked for, as the system would. */
    fun <A : Activity> tapAndStart(host: LegacyHomeActivity, fragment: AnalyticsFragment, viewId: Int, type: Class<A>): A {
        fragment.requireView().findViewById<View>(viewId).performClick()
        val intent = shadowOf(host).nextStartedActivity
        org.junit.Assert.assertEquals(type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * The values a chart was handed, one list of y per data set (the chart stand-in keeps its data
     * and draws nothing, and offers no getters the app does not call: its fields are read).
     */
    fun chartValues(chart: Chart<*>): List<List<Float>> {
        val data = chart.data ?: return emptyList()
        return field<List<DataSet<*>>>(data, ChartData::class.java, "dataSets").map { set ->
            field<List<Entry>>(set, DataSet::class.java, "entries").map { it.y }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> field(o: Any, owner: Class<*>, name: String): T =
            owner.getDeclaredField(name).apply { isAccessible = true }.get(o) as T
}
