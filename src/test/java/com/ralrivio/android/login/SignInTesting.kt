package com.ralrivio.android.login

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralrivio.android.HostTesting
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.stubs.server.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64

/**
 * What the sign-in tests share: the backend stand-in, the app pointed at it, bounded waits for the
 * network threads, and the process-wide session state cleared between tests.
 */
object SignInTesting {

    const val SEED = "stubs/server/seed.json"

    // Seed accounts (stubs/server/seed.json): mara already uses the app, olu does not.
    const val MARA_USERNAME = "mara.lindqvist"
    const val MARA_PASSWORD = "mara-pass"
    const val MARA_INSTAGRAM_ID = "1784140000000001"
    const val MARA_TOKEN = "IGTOKEN1784140000000001mara"
    const val MARA_USER_ID = "5f1a00000000000000000001"
    const val OLU_USERNAME = "olu.adeyemi"
    const val OLU_PASSWORD = "olu-pass"
    const val SAM_EMAIL = "sam.reyes@mail.example"
    const val SAM_PASSWORD = "sam-pass"

    /** Starts a stand-in and points the app at it. */
    fun startBackend(seed: String = SEED): String {
        val url = BackendServer.start(seed)
        HostTesting.pointAppAt(url)
        return url
    }

    /** A copy of the seed with the flag grid_refactor set to [on], in a temp file. */
    fun seedWithGridRefactor(on: Boolean): String {
        val seed = JsonParser.parseString(File(SEED).readText()).asJsonObject
        seed.getAsJsonObject("flags").addProperty("grid_refactor", on.toString())
        val file = File.createTempFile("seed", ".json")
        file.deleteOnExit()
        file.writeText(seed.toString())
        return file.path
    }

    /**
     * Signs mara in on the server, as an earlier run of the app did, and saves the session (prefs
     * unum_session) under [sessionId] or the server's; with [cacheUser] the user too, as the app
     * caches it. Answers the server's user.
     */
    fun saveSession(context: Context, sessionId: String? = null, cacheUser: Boolean = false): JsonObject {
        val (status, user) = call("POST", "/v1/login/instagram",
                """{"type":"android","instagramId":"$MARA_INSTAGRAM_ID","instagramToken":"$MARA_TOKEN"}""")
        assertEquals(200, status)
        val prefs = context.getSharedPreferences("unum_session", Context.MODE_PRIVATE).edit()
                .putString("basicAuthUsername", user!!.get("_id").asString)
                .putString("basicAuthPassword", sessionId
                        ?: user.getAsJsonArray("sessions")[0].asJsonObject.get("_id").asString)
        if (cacheUser) prefs.putString("current_user", user.toString())
        prefs.commit()
        return user
    }

    /** Session and Instagram keep the signed-in user in statics; each test starts signed out. */
    fun signOutStatics() {
        Session.setCurrentUser(null)
        Session.setBasicAuth(ApplicationProvider.getApplicationContext(), null, null)
        Instagram.userAccount = null
    }

    /** Runs the main looper until [done] holds, a few seconds at most (network replies come on other threads). */
    fun waitUntil(what: String, timeoutMs: Long = 8000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(25)
        }
    }

    /** The sign-in page's form as a browser sends it: answers the redirect's Location, or null. */
    fun submitSignInPage(authorizeUrl: String, username: String, password: String): String? {
        val c = URL("$authorizeUrl&username=$username&password=$password").openConnection() as HttpURLConnection
        c.instanceFollowRedirects = false
        try {
            return if (c.responseCode == 302) c.getHeaderField("Location") else null
        } finally {
            c.disconnect()
        }
    }

    /** A call to the stand-in, for set-up and for checking what the server holds: status and JSON body. */
    fun call(method: String, path: String, body: String? = null, userId: String? = null,
             sessionId: String? = null): Pair<Int, JsonObject?> {
        val c = URL(ApiUtils.BASE_URL + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        if (userId != null) {
            val basic = Base64.getEncoder().encodeToString("$userId:$sessionId".toByteArray())
            c.setRequestProperty("Authorization", "Basic $basic")
        }
        if (body != null) {
            c.doOutput = true
            c.setRequestProperty("Content-Type", "application/json")
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        try {
            val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }
            val json = text?.let { runCatching { JsonParser.parseString(it).asJsonObject }.getOrNull() }
            return Pair(c.responseCode, json)
        } finally {
            c.disconnect()
        }
    }
}
