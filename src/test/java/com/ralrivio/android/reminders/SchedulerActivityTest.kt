/*
 * Robolectric tests for SchedulerActivity, where reminders and scheduled posts are created and
 * changed. Each test starts its own stub backend and signs mara in. It then reaches the scheduler
 * through a home screen, and PlanTesting.follow builds the activity the home asked for. The test
 * drives the UI and then reads the server directly through serverList, using mara's saved Basic
 * credentials, to confirm what was stored. Server calls run off the main thread, so every check
 * after a save waits on the main looper through SignInTesting.waitUntil.
 */
package com.ralrivio.android.reminders

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.ralrivio.android.R
import com.ralrivio.android.UnumApplication
import com.ralrivio.android.base.DateTimeUtil
import com.ralrivio.android.base.ApiUtils
import com.ralrivio.android.home.HomeTesting
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.ui.activity.PlanTesting
import com.ralrivio.stubs.server.BackendServer
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL
import java.util.Base64
import java.time.Duration
import java.util.Calendar

/** Reminders and scheduled posts in SchedulerActivity, opened from the home toolbar's reminder icon. */
@RunWith(RobolectricTestRunner::class)
class SchedulerActivityTest {

    private lateinit var backend: String
    private lateinit var scheduler: SchedulerActivity

    @Before
    fun startBackend() {
        // The backend is started per test, not per class, so every test begins from the seed data.
        // That is why the tests can expect exactly one schedule after a single add.
        backend = SignInTesting.startBackend()
    }

    /** mara on the legacy home taps the toolbar's reminder icon. */
    private fun openFromLegacyHome() {
        // signedInHome saves mara's session with a cached user and builds LegacyHomeActivity. The
        // icon click only records an intent, and follow builds SchedulerActivity from it.
        val home = PlanTesting.signedInHome()
        home.findViewById<View>(R.id.unum_toolbar_reminder_icon).performClick()
        scheduler = PlanTesting.follow(home, SchedulerActivity::class.java)
    }

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /** What the server holds for mara at [path] (a JSON array). */
    private fun serverList(path: String): JsonArray {
        // The Basic header is built from "userId:sessionId". There is no status check: on an error
        // status, inputStream throws, so a server error fails the test, and the body must parse as
        // a JSON array.
        val (userId, sessionId) = PlanTesting.maraSession()
        val c = URL(ApiUtils.BASE_URL + path).openConnection() as HttpURLConnection
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("$userId:$sessionId".toByteArray()))
        return c.inputStream.bufferedReader().use { JsonParser.parseString(it.readText()).asJsonArray }
    }

    private fun reminderList() = scheduler.findViewById<ListView>(R.id.scheduler_reminder_list)

    /** The editor on top: taps the week rows [days], then SAVE. */
    private fun tapDaysAndSave(vararg days: Int) {
        // More than three laid-out week rows are needed so the positions tapped below have view
        // holders. Tapping a day flips it, as the edit test shows when tapping 3 again clears
        // day3.
        SignInTesting.waitUntil("the editor") { (scheduler.findViewById<RecyclerView>(R.id.weekRecycler)?.childCount ?: 0) > 3 }
        val week = scheduler.findViewById<RecyclerView>(R.id.weekRecycler)
        // The !! fails the test if the row at that adapter position is not laid out.
        days.forEach { week.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        // tv_common_right is the editor's SAVE control.
        scheduler.findViewById<View>(R.id.tv_common_right).performClick()
    }

    @Test
    fun addEditAndDeleteAReminder() {
        openFromLegacyHome()
        scheduler.findViewById<View>(R.id.scheduler_add_reminder).performClick()
        // Positions 1 and 3 become day1 and day3 on the server and read as "Mon Wed" in the list
        // row.
        tapDaysAndSave(1, 3)
        SignInTesting.waitUntil("the saved reminder in the list") { reminderList().adapter.count == 1 }
        var stored = serverList("/v1/schedules")[0].asJsonObject
        assertTrue(stored.getAsJsonObject("frequency").get("day1").asBoolean)
        assertTrue(stored.getAsJsonObject("frequency").get("day3").asBoolean)
        assertTrue(reminderList().adapter.getItem(0).toString().endsWith("Mon Wed"))

        // Clicking row 0 reopens that reminder in the editor with its saved days. Tapping 3 again
        // turns Wednesday off and leaves "Mon".
        reminderList().performItemClick(null, 0, 0)
        tapDaysAndSave(3)
        SignInTesting.waitUntil("the changed reminder") { reminderList().adapter.getItem(0).toString().endsWith("Mon") }
        stored = serverList("/v1/schedules")[0].asJsonObject
        // There is still one schedule, so the edit updated the stored reminder instead of adding a
        // second.
        assertEquals(1, serverList("/v1/schedules").size())
        assertEquals(false, stored.getAsJsonObject("frequency").get("day3").asBoolean)

        reminderList().performItemClick(null, 0, 0)
        // The test waits until the editor shows its delete control before clicking it; the confirm
        // dialog's positive button then sends the deletion.
        SignInTesting.waitUntil("the editor") { scheduler.findViewById<View>(R.id.deleteReminder)?.visibility == View.VISIBLE }
        scheduler.findViewById<View>(R.id.deleteReminder).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The deletion is checked on the server, which may answer after the dialog closes, so this
        // polls.
        SignInTesting.waitUntil("the reminder deleted") { serverList("/v1/schedules").size() == 0 }
    }

    @Test
    fun aReminderWithNoDaysIsNotSent() {
        openFromLegacyHome()
        scheduler.findViewById<View>(R.id.scheduler_add_reminder).performClick()
        // Saving with no day tapped sends an empty selection.
        tapDaysAndSave()

        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        // The "No Days!" dialog appears and the server still holds zero schedules, so the reminder
        // was never sent.
        assertEquals("No Days!", shadowOf(dialog).title)
        assertEquals(0, serverList("/v1/schedules").size())
    }

    @Test
    fun calendarCountsRemindersAndScheduledPosts() {
        openFromLegacyHome()
        // The set-up data goes straight to the API with mara's session rather than through the UI.
        val (userId, sessionId) = PlanTesting.maraSession()
        // This builds seven entries, "day0":true through "day6":true, so the reminder fires on
        // every weekday.
        val everyDay = (0..6).joinToString(",") { "\"day$it\":true" }
        SignInTesting.call("POST", "/v1/schedules", """{"time":"2026-12-17T09:00:00.000","frequency":{$everyDay}}""", userId, sessionId)
        // This is tomorrow at 13:00 local time. Other fields keep their current values, so the
        // post lands in the afternoon slot checked below.
        val tomorrowNoon = Calendar.getInstance().apply {
            add(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.HOUR_OF_DAY, 13)
        }
        // date is sent as epoch milliseconds in a string, with a single post id.
        SignInTesting.call("POST", "/v1/schedules/custom/update",
                """{"date":"${tomorrowNoon.timeInMillis}","postIds":["p1"]}""", userId, sessionId)

        scheduler.findViewById<View>(R.id.scheduler_calendar).performClick()
        SignInTesting.waitUntil("the calendar") {
            scheduler.findViewById<RecyclerView>(R.id.calendarRecyclerView)?.adapter != null
        }
        // CalendarFragment sits in scheduler_container. Its dateMapper maps a day key to a map of
        // slots, each slot holding counts.
        val calendar = scheduler.supportFragmentManager.findFragmentById(R.id.scheduler_container) as CalendarFragment
        // every day of the next week, and the same days a week later
        assertEquals(14, calendar.dateMapper.values.sumOf { day -> day.values.sumOf { it.remainderCount } })
        // The key comes from getPostCalendarRef on the same millis the test posted, so it matches
        // the fragment's own keys. "AFTERNUN" is read as the fragment names the slot.
        val tomorrow = calendar.dateMapper[DateTimeUtil.getPostCalendarRef(tomorrowNoon.timeInMillis)]!!
        assertEquals(1, tomorrow["AFTERNUN"]!!.postCount)
    }

    /** Back on the screen (from another app), the grid of posts to schedule shows each tile once. */
    @Test
    fun theGridOfPostsKeepsItsTilesOverARestart() {
        // This path uses the newer home from HomeTesting, and waits until three posts are loaded
        // before the schedule button is used.
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        home.findViewById<View>(R.id.schedule_button).performClick()
        // idleFor advances the looper clock by one second, so delayed work posted by the click
        // runs before the start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The activity is built from the captured intent and the controller is kept, so the test
        // can drive the lifecycle itself.
        val controller = Robolectric.buildActivity(SchedulerActivity::class.java,
                PlanTesting.startOf(home, SchedulerActivity::class.java).intent).setup()
        scheduler = controller.get()
        scheduler.findViewById<View>(R.id.scheduler_custom_post).performClick()
        // This counts the adapter's items, not laid-out children, and gives 0 while the grid or
        // its adapter is missing.
        fun tiles() = scheduler.findViewById<RecyclerView>(R.id.gridView)?.adapter?.itemCount ?: 0
        SignInTesting.waitUntil("the tiles") { tiles() > 0 }
        val shown = tiles()

        // This stop/restart cycle is what leaving for another app and coming back does. Any tiles
        // the activity adds again on start or resume would raise the count.
        controller.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()

        // The count must equal the one before the restart: each tile appears once.
        assertEquals(shown, tiles())
    }

    @Test
    fun scheduleAndUnscheduleAPostOfTheGrid() {
        // the app's start with the flag grid_refactor on: the new home, its grid, the bottom nav's schedule
        val home = HomeTesting.startHome()
        HomeTesting.awaitPosts(home, 3)
        home.findViewById<View>(R.id.schedule_button).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        scheduler = PlanTesting.follow(home, SchedulerActivity::class.java)
        val app = scheduler.application as UnumApplication
        // This is the first media entry with a non-empty postId. Its index is also used as the
        // grid's adapter position, so the test relies on the grid showing app.media in the same
        // order.
        val position = app.media!!.indexOfFirst { !it.postId.isNullOrEmpty() }
        val postId = app.media!![position].postId
        scheduler.findViewById<View>(R.id.scheduler_custom_post).performClick()
        SignInTesting.waitUntil("the tiles") { (scheduler.findViewById<RecyclerView>(R.id.gridView)?.childCount ?: 0) > 0 }
        val tiles = scheduler.findViewById<RecyclerView>(R.id.gridView)
        // Each call scrolls to the position and idles first, so a view holder exists there. It is
        // called again later because recycling can rebind the earlier view.
        fun tile(): View {
            tiles.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idle()
            return tiles.findViewHolderForAdapterPosition(position)!!.itemView
        }
        // Clicking the tile selects that post for scheduling.
        tile().performClick()

        // tomorrow, picked in the date picker (a day of its month view, then OK)
        scheduler.findViewById<View>(R.id.ll_date).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The picker is the library's DatePickerDialog, added under the tag "Datepicker" to the
        // framework (non-support) fragment manager, hence the deprecated accessor.
        @Suppress("DEPRECATION")
        val picker = scheduler.fragmentManager.findFragmentByTag("Datepicker") as DatePickerDialog
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        // The day is fed to the picker as its month view would, then the picker's OK button
        // confirms it; ll_save then sends the schedule.
        picker.onDayOfMonthSelected(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
        picker.view!!.findViewById<View>(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick()
        scheduler.findViewById<View>(R.id.ll_save).performClick()

        // The schedule is checked on the server, polling until exactly one custom schedule exists.
        SignInTesting.waitUntil("the post scheduled") { serverList("/v1/schedules/custom").size() == 1 }
        val schedule = serverList("/v1/schedules/custom")[0].asJsonObject
        assertEquals(postId, schedule.getAsJsonObject("data").get("postId").asString)
        // Day keys are compared rather than raw millis, because the time of day the picker stores
        // need not match the current time carried by tomorrow.
        assertEquals(DateTimeUtil.getPostCalendarRef(tomorrow.timeInMillis),
                DateTimeUtil.getPostCalendarRef(schedule.get("promote_at").asString.toLong()))
        // Once the schedule is saved, the tile shows its dateView; this waits for that.
        SignInTesting.waitUntil("the tile's date") {
            tile().findViewById<View>(R.id.dateView).visibility == View.VISIBLE
        }

        // Reselecting the now-scheduled tile and pressing ll_remove deletes the schedule, which
        // the server then no longer lists.
        tile().performClick()
        scheduler.findViewById<View>(R.id.ll_remove).performClick()
        SignInTesting.waitUntil("the post unscheduled") { serverList("/v1/schedules/custom").size() == 0 }
    }
}
