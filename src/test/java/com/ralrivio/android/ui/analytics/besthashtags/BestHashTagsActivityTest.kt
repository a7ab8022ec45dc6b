/*
 * Tests the best hashtags card on the analytics tab of the legacy home. Each test starts a backend
 * from a seed and opens the tab as a signed-in user. It waits for the posts, then taps the card
 * and builds the activity the tab started. The default seed yields a tag list whose rows open a
 * top-posts screen filtered by that tag. A seed with every post's tags removed yields an
 * empty-state message on the card and an empty view in the activity.
 */
package com.ralrivio.android.ui.analytics.besthashtags

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralrivio.android.R
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.analytics.AnalyticsTesting
import com.ralrivio.android.ui.analytics.topten.Top10PostActivity
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The best hashtags card lists mara's tags; a tag opens its posts. */
@RunWith(RobolectricTestRunner::class)
class BestHashTagsActivityTest {

    /**
     * Nullable so stopBackend does nothing if a test failed before starting the backend.
     */
    private var backend: String? = null

    @After
    fun stopBackend() {
        backend?.let { BackendServer.stop(it) }
    }

    /**
     * Also returns the card's text view, because the no-tags test checks the card's own text as
     * well as the activity.
     */
    private fun openBestHashTags(seed: String = SignInTesting.SEED): Pair<TextView, BestHashTagsActivity> {
        backend = SignInTesting.startBackend(seed)
        val host = AnalyticsTesting.legacyHome()
        val fragment = AnalyticsTesting.openAnalyticsTab(host)
        AnalyticsTesting.awaitPosts(fragment)
        val text = fragment.requireView().findViewById<TextView>(R.id.bestHashTags)
        return Pair(text, AnalyticsTesting.tapAndStart(host, fragment, R.id.besthashtagcontainer, BestHashTagsActivity::class.java))
    }

    @Test
    fun tagsListedAndATagOpensItsPosts() {
        val (_, activity) = openBestHashTags()
        val list = activity.findViewById<RecyclerView>(R.id.besthashtagrecyclerview)
        // The default seed yields five tags; row 3 is the ceramics tag.
        assertEquals(5, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(3)!!.itemView
        // removePrefix accepts the tag with or without a leading #.
        assertEquals("ceramics", row.findViewById<TextView>(R.id.tag).text.toString().removePrefix("#"))

        row.performClick()

        // Robolectric does not start the activity itself, so Top10PostActivity is built from the
        // intent the row click recorded.
        val top = Robolectric.buildActivity(Top10PostActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        assertEquals("Hashtags", top.findViewById<TextView>(R.id.common_toolbar_header).text.toString())
        assertEquals("ceramics", top.findViewById<TextView>(R.id.indicator).text.toString())
        val posts = top.supportFragmentManager.findFragmentById(R.id.top_10_post_main_container)!!.requireView()
        // Two of the seeded posts carry the ceramics tag.
        assertEquals(2, posts.findViewById<RecyclerView>(R.id.top_10_recycleview).adapter!!.itemCount)
    }

    @Test
    fun noTagsSaysSoAndListsNothing() {
        // Removes the tags field from every media item, so no post has any hashtag.
        val (text, activity) = openBestHashTags(AnalyticsTesting.seedWith { seed ->
            AnalyticsTesting.maraMedia(seed).forEach { it.asJsonObject.remove("tags") }
        })

        assertEquals("You've never used a hashtag", text.text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_content).visibility)
        // The list is GONE rather than just empty, and the no-content view replaces it.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.besthashtagrecyclerview).visibility)
    }
}
