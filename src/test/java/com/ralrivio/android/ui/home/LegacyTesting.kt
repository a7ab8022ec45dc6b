package com.ralrivio.android.ui.home

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralrivio.android.R
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.home.HomeTesting
import com.ralrivio.android.login.SignInTesting
import com.google.android.material.tabs.TabLayout
import com.ralrivio.android.ui.grid.widget.GridAdapter
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/** What the legacy home's tests share: mara signed in on the legacy home, and reading server lists. */
object LegacyTesting {

    // mara's seed posts (stubs/server/seed.json "posts") and saved captions ("captions")
    const val MARA_POST_1 = "5f1a00000000000000000201"
    const val MARA_POST_2 = "5f1a00000000000000000202"
    val MARA_POSTS = listOf(MARA_POST_1, MARA_POST_2, "5f1a00000000000000000203")
    const val MARA_CAPTION_STUDIO = "5f1a00000000000000000301"
    const val MARA_CAPTION_COAST = "5f1a00000000000000000302"

    /**
     * mara signed in (session and cached user saved as the app does) and the legacy home started, on
     * a fresh device: Room emptied, so the grid's first (local) batch holds no posts of an earlier
     * test at other positions.
     */
    fun signedInLegacyHome(): LegacyHomeActivity {
        val app = HomeTesting.freshDevice()
        validatedNetwork(app)
        SignInTesting.saveSession(app, cacheUser = true)
        home = Robolectric.buildActivity(LegacyHomeActivity::class.java).setup()
        return home.get()
    }

    /** The last legacy home started; after a restart (recreate) it holds the new activity. */
    lateinit var home: ActivityController<LegacyHomeActivity>

    /**
     * The host's part: a device on a working network reports it validated, which WorkManager's
     * "network connected" constraint (the legacy grid's workers) waits for; Robolectric's does not.
     */
    fun validatedNetwork(app: Context) {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    /** The Basic credentials the app saved: (userId, sessionId). */
    fun savedAuth(): Pair<String, String> {
        val prefs = ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        return Pair(prefs.getString("basicAuthUsername", null)!!, prefs.getString("basicAuthPassword", null)!!)
    }

    /** GET [path] on the stand-in with the saved session; the JSON array it answers. */
    fun getArray(path: String): JsonArray {
        val (userId, sessionId) = savedAuth()
        val c = URL(ApiUtils.BASE_URL + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization",
                "Basic " + Base64.getEncoder().encodeToString("$userId:$sessionId".toByteArray()))
        try {
            return JsonParser.parseString(c.inputStream.bufferedReader().use { it.readText() }).asJsonArray
        } finally {
            c.disconnect()
        }
    }

    /** The grid of the creative page's main draft. */
    fun mainGrid(host: LegacyHomeActivity): RecyclerView =
            host.findViewById(R.id.grid_fragment_recycler_view)

    /** The legacy home with the main grid loaded from the server (mara's seed posts shown). */
    fun homeWithGrid(): LegacyHomeActivity {
        val host = signedInLegacyHome()
        SignInTesting.waitUntil("the grid's posts", 20000) { tileOf(host, MARA_POST_1) >= 0 }
        layOut(host)
        return host
    }

    /** The grid position of the post with this _id, or -1. */
    fun tileOf(host: LegacyHomeActivity, postId: String): Int =
            (mainGrid(host).adapter as? GridAdapter)?.currentList?.indexOfFirst { it.postId == postId } ?: -1

    /** Taps the post's tile in the main grid, as the user selects it. */
    fun tapTile(host: LegacyHomeActivity, postId: String) {
        val grid = mainGrid(host)
        val position = tileOf(host, postId)
        grid.scrollToPosition(position)
        layOut(host)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Selects the post's tile and taps the grid toolbar's caption icon: the caption screen (MainTemplate). */
    fun openCaptionScreen(host: LegacyHomeActivity, postId: String) {
        // The host's part: a device's activity reports the focused view as its current focus (the
        // saved captions load on resume only then); Robolectric's reports only what it is told.
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                shadowOf(host).setCurrentFocus(host.window.decorView.findFocus())
            }
        }, true)
        tapTile(host, postId)
        host.findViewById<View>(R.id.grid_toolbar_view_caption_image_ic).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        layOut(host)
    }

    /** The caption screen's "SAVED CAPTIONS" tab, once it lists what the caption host holds. */
    fun savedCaptionsTab(host: LegacyHomeActivity): RecyclerView {
        host.findViewById<TabLayout>(R.id.main_template_tab).getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        layOut(host)
        val list = host.findViewById<RecyclerView>(R.id.rv_hashtag_cloud)
        SignInTesting.waitUntil("the saved captions") { (list.adapter?.itemCount ?: 0) > 0 }
        layOut(host)
        return list
    }

    /** mara's saved captions on the caption host, by index: (_id, title, message). */
    fun serverCaptions(): List<Triple<String, String, String>> =
            getArray("/v1/hashtag?creator=" + savedAuth().first).map { it.asJsonObject }.map {
                Triple(it.get("_id").asString, it.get("title").asString, it.get("message").asString)
            }

    /** mara's posts as the server holds them (GET /v2/posts). */
    fun serverPosts(): List<JsonObject> {
        val (userId, sessionId) = savedAuth()
        val (_, body) = SignInTesting.call("GET", "/v2/posts?creator=$userId", userId = userId, sessionId = sessionId)
        return body!!.getAsJsonArray("data").map { it.asJsonObject }
    }

    /** A post as the server holds it, or null when it is gone. */
    fun serverPost(postId: String): JsonObject? = serverPosts().firstOrNull { it.get("_id").asString == postId }

    /** Lays the screen out so the lists bind their rows, as a device's frame does. */
    fun layOut(host: LegacyHomeActivity) {
        val root = host.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
    }

    /** Every view under [v] (for looking rows up by text). */
    fun allViews(v: View): List<View> =
            if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { allViews(v.getChildAt(it)) } else listOf(v)
}
