package com.ralrivio.android.ui.activity

import android.app.Activity
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.ralrivio.android.HostTesting
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.home.LegacyHomeActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult
import java.io.File

/** What the plan, settings and reminder tests share: mara signed in on the home, and the screens it starts. */
object PlanTesting {

    /**
     * A copy of the seed, made by the test alone, where mara is on [plan] with that plan's grid size,
     * lifetime-free (isFreeUser) when [lifetimeFree]; a paid plan is billed next on 2027-01-17.
     */
    fun seedWithMaraOn(plan: String, numTiles: Int, lifetimeFree: Boolean = false): String {
        val seed = JsonParser.parseString(File(SignInTesting.SEED).readText()).asJsonObject
        val mara = seed.getAsJsonArray("users")[0].asJsonObject
        mara.addProperty("plan", plan)
        mara.addProperty("isFreeUser", lifetimeFree)
        mara.addProperty("numTiles", numTiles)
        if (plan != "free") mara.addProperty("subscriptionExpiry", "2027-01-17T00:00:00.000Z")
        val file = File.createTempFile("seed", ".json")
        file.deleteOnExit()
        file.writeText(seed.toString())
        return file.path
    }

    /** mara signed in (session and user cached, as after the splash) on the legacy home. */
    fun signedInHome(): LegacyHomeActivity {
        SignInTesting.signOutStatics()
        val app = ApplicationProvider.getApplicationContext<Context>()
        HostTesting.initWorkManager(app)
        SignInTesting.saveSession(app, cacheUser = true)
        return Robolectric.buildActivity(LegacyHomeActivity::class.java).setup().get()
    }

    /** Waits for [from] to ask for a [type] (other starts are passed over); answers that start. */
    fun startOf(from: Activity, type: Class<*>): IntentForResult {
        var found: IntentForResult? = null
        SignInTesting.waitUntil("${type.simpleName} to start") {
            while (found == null) {
                val next = shadowOf(from).nextStartedActivityForResult ?: break
                if (next.intent.component?.className == type.name) found = next
            }
            found != null
        }
        return found!!
    }

    /** Starts the [type] that [from] asks for, as the system does. */
    fun <T : Activity> follow(from: Activity, type: Class<T>): T =
            Robolectric.buildActivity(type, startOf(from, type).intent).setup().get()

    /** mara's server session, for checking what the server holds. */
    fun maraSession(): Pair<String, String> {
        val prefs = ApplicationProvider.getApplicationContext<Context>()
                .getSharedPreferences("unum_session", Context.MODE_PRIVATE)
        return Pair(prefs.getString("basicAuthUsername", null)!!, prefs.getString("basicAuthPassword", null)!!)
    }
}
