package com.ralrivio.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.stubs.server.BackendServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * The start command (the host's part, not a test of a job; its name does not end in Test):
 *   mvn -B test -Dtest=AppLauncher [-Dlaunch.activity=com.ralrivio.android.login.LoginActivity] [-Dlaunch.seed=stubs/server/seed.json] [-Dlaunch.signedIn=true]
 * Starts the backend stand-in on a free loopback port, points the app at it (HostTesting), launches
 * the manifest's MAIN/LAUNCHER activity as the host would, follows the activities it starts, prints
 * each one's view tree and writes target/screenshots/<Activity>.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    companion object {
        @JvmStatic @BeforeClass
        fun startBackend() {
            val url = BackendServer.start(System.getProperty("launch.seed", "stubs/server/seed.json"))
            HostTesting.pointAppAt(url)
            println("=== backend stand-in at $url")
        }
    }

    @Test
    fun launch() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        HostTesting.initWorkManager(app)
        // -Dlaunch.signedIn=true: mara's saved session (her user not yet cached), so the start goes on to a home
        if (System.getProperty("launch.signedIn") == "true") SignInTesting.saveSession(app)
        var intent = System.getProperty("launch.activity")?.takeIf { it.isNotBlank() }
            ?.let { android.content.Intent(app, Class.forName(it)) }
            ?: app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")
        // follow the chain of started activities (MainActivity -> LoginActivity, ...), a few steps at most
        for (step in 0 until 4) {
            var next: android.content.Intent? = null
            ActivityScenario.launch<Activity>(intent).use { scenario ->
                // an activity may go on after a server's answer: a few seconds at most
                val end = System.currentTimeMillis() + 5000
                var shown = false
                while (!shown) {
                    shadowOf(android.os.Looper.getMainLooper()).idle()
                    scenario.onActivity { activity ->
                        next = shadowOf(activity).nextStartedActivity
                        shown = next != null || System.currentTimeMillis() > end
                        if (shown) show(activity)
                    }
                    Thread.sleep(50)
                }
            }
            intent = next ?: return
            println("=== started ${intent.component?.className}")
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("=== ${activity.javaClass.name} view tree ===")
        dump(root, 0)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File(System.getProperty("screenshot.dir", "target/screenshots"))
        dir.mkdirs()
        val out = File(dir, activity.javaClass.simpleName + ".png")
        FileOutputStream(out).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== screenshot ${root.width}x${root.height}: ${out.absolutePath}")
    }

    private fun dump(v: View, depth: Int) {
        val id = if (v.id != View.NO_ID) runCatching { " #" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        val text = if (v is TextView) " \"${v.text}\"" else ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text +
            " [${v.left},${v.top} ${v.width}x${v.height}]" + if (v.visibility != View.VISIBLE) " (hidden)" else "")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
