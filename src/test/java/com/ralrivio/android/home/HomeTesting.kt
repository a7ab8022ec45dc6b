package com.ralrivio.android.home

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.ralrivio.android.HostTesting
import com.ralrivio.android.R
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.grid.grid.GridAdapter
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.login.web.LoginWebView
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.ui.MainActivity
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.android.ui.home.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

/** What the home tests share: mara signed in and the new home (HomeActivity) reached as the app reaches it. */
object HomeTesting {

    const val MAIN_DRAFT = "5f1a00000000000000000101"

    /** Room is one instance per process (UnumRoomDatabase.getDatabase), so each test starts it empty. */
    fun freshDevice(): Context {
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        HostTesting.initWorkManager(app)
        Thread { UnumRoomDatabase.getDatabase(app).clearAllTables() }.apply { start() }.join()
        return app
    }

    /** Another account on this device: olu signed in here earlier (a user on the server, a row in accounts); answers olu's id. */
    fun oluOnThisDevice(): String {
        val (status, olu) = SignInTesting.call("POST", "/v1/users",
                """{"instagramId":"1784140000000002","instagramToken":"IGTOKEN1784140000000002olu"}""")
        assertEquals(200, status)
        addAccount(olu!!.get("_id").asString, olu.getAsJsonArray("sessions")[0].asJsonObject.get("_id").asString,
                SignInTesting.OLU_USERNAME)
        return olu.get("_id").asString
    }

    fun addAccount(userId: String, sessionId: String, username: String) =
            Session.MultiUser.addMultiUser(ApplicationProvider.getApplicationContext(), Session.MultiUser().apply {
                basicAuthUsername = userId
                basicAuthPassword = sessionId
                this.username = username
            })

    /** The app's start with mara's saved session: MainActivity -> SplashActivity -> HomeActivity (flag grid_refactor on). */
    fun startHome(): HomeActivity {
        SignInTesting.saveSession(freshDevice(), cacheUser = true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val splash = follow(main, SplashActivity::class.java)
        awaitSession()
        return open(follow(Robolectric.buildActivity(SplashActivity::class.java, splash).setup().get(), HomeActivity::class.java))
    }

    /** mara signs in on the login screen (sign-in page -> session -> SPLASH), which opens HomeActivity. */
    fun signInAndStartHome(): HomeActivity {
        freshDevice()
        val login = Robolectric.buildActivity(LoginActivity::class.java,
                Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
                        .putExtra(LoginActivity.SKIP_LOGIN, true)).setup().get()
        SignInTesting.waitUntil("the sign-in page") { login.findViewById<View>(R.id.login_web_view) != null }
        val webView = login.findViewById<LoginWebView>(R.id.login_web_view)
        val location = SignInTesting.submitSignInPage(shadowOf(webView).lastLoadedUrl,
                SignInTesting.MARA_USERNAME, SignInTesting.MARA_PASSWORD)!!
        @Suppress("DEPRECATION")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, location)
        val home = follow(login, HomeActivity::class.java)
        awaitSession()
        return open(home)
    }

    /** Session.start ends on the network threads: Instagram profile, then mara's row in accounts. */
    private fun awaitSession() = SignInTesting.waitUntil("the session to start") {
        Instagram.userAccount != null && Session.MultiUser.getAllConnectedAccounts(ApplicationProvider.getApplicationContext())
                .any { it.basicAuthUsername == SignInTesting.MARA_USER_ID }
    }

    private fun open(intent: Intent): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()

    /** The Intent [from] started for [to], once it has. */
    fun follow(from: Activity, to: Class<out Activity>): Intent {
        SignInTesting.waitUntil("${to.simpleName} to open") { shadowOf(from).peekNextStartedActivity() != null }
        val next = shadowOf(from).nextStartedActivity
        assertEquals(to.name, next.component?.className)
        return next
    }

    fun sessionId(context: Context): String =
            context.getSharedPreferences("unum_session", Context.MODE_PRIVATE).getString("basicAuthPassword", null)!!

    /** The posts the server holds for mara's main draft, by index. */
    fun serverPosts(context: Context): List<JsonObject> {
        val (status, body) = SignInTesting.call("GET", "/v4/posts?draft=$MAIN_DRAFT",
                userId = SignInTesting.MARA_USER_ID, sessionId = sessionId(context))
        assertEquals(200, status)
        return body!!.getAsJsonArray("data").map { it.asJsonObject }
    }

    /** Taps the add button; answers the import screen's request (the started-for-result list holds the start path's screens too). */
    fun addMedia(home: HomeActivity): ShadowActivity.IntentForResult {
        home.findViewById<View>(R.id.add_button).performClick()
        var request: ShadowActivity.IntentForResult? = null
        SignInTesting.waitUntil("the import screen") {
            request = generateSequence { shadowOf(home).nextStartedActivityForResult }
                    .firstOrNull { it.intent.component?.className == ImportDraftsActivity::class.java.name }
            request != null
        }
        return request!!
    }

    fun grid(home: HomeActivity): RecyclerView = home.findViewById(R.id.grid_recycler_view)

    fun tiles(home: HomeActivity): List<Media> = (grid(home).adapter as GridAdapter).currentList

    /** Waits until the grid shows [count] tiles with a post. */
    fun awaitPosts(home: HomeActivity, count: Int) =
            SignInTesting.waitUntil("$count posts on the grid") { tiles(home).count { it.postId.isNotEmpty() } == count }

    /** The laid-out tile at adapter [position]. */
    fun tile(home: HomeActivity, position: Int): RecyclerView.ViewHolder {
        val grid = grid(home)
        grid.scrollToPosition(position)
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 320, 2000)
        return grid.findViewHolderForAdapterPosition(position)!!
    }
}
