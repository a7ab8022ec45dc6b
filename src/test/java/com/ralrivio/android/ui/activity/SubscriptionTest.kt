/*
 * Drives the subscription screen under Robolectric against a local backend that each test starts
 * from its own seed, reaching the screen through row 1 of the signed-in home's list. Every test
 * first checks which plan views the seeded plan shows. The upgrade test then goes through the plan
 * pager, the card form and its activity result, and ends unpaid. The cancel test confirms in a
 * popup. Both compare the server's plan and tile count, and the app's session or tile constant,
 * with the expected plan. openSubscription must run in every test because it sets the backend
 * handle that stopBackend releases.
 */
package com.ralrivio.android.ui.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.cooltechworks.creditcarddesign.CardEditActivity
import com.ralrivio.android.R
import com.ralrivio.android.base.AppConstants
import com.ralrivio.android.login.SignInTesting
import com.ralrivio.android.network.session.Session
import com.ralrivio.stubs.server.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Subscription screen, opened from the home's drawer (row 1). */
@RunWith(RobolectricTestRunner::class)
class SubscriptionTest {

    /**
     * Set only by openSubscription; stopBackend reads it after every test, so a test that never
     * opens the screen would fail there on the uninitialised lateinit.
     */
    private lateinit var backend: String

    @After
    fun stopBackend() {
        BackendServer.stop(backend)
    }

    /**
     * Starts the backend from seed, builds the signed-in home and clicks list position 1 (id 1).
     * It returns the Subscription activity that the click started, as PlanTesting.follow builds
     * it.
     */
    private fun openSubscription(seed: String): Subscription {
        backend = SignInTesting.startBackend(seed)
        val home = PlanTesting.signedInHome()
        home.findViewById<ListView>(R.id.home_activity_list_view).performItemClick(null, 1, 1)
        return PlanTesting.follow(home, Subscription::class.java)
    }

    /**
     * The popup the shadow application recorded last, or null before any popup was shown; tests
     * reach popup views through its contentView.
     */
    private fun latestPopup(): PopupWindow? =
            shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).latestPopupWindow

    /**
     * Reads the plan from the server, not the app: GET /v1/self with the session from
     * PlanTesting.maraSession, answered as (plan, numTiles). The !! fails the test if the call
     * returns no body.
     */
    private fun serverPlan(): Pair<String, Int> {
        val (userId, sessionId) = PlanTesting.maraSession()
        val self = SignInTesting.call("GET", "/v1/self", userId = userId, sessionId = sessionId).second!!
        return Pair(self.get("plan").asString, self.get("numTiles").asInt)
    }

    @Test
    fun upgradeGoesThroughPlansAndCardEntryAndEndsUnpaid() {
        val screen = openSubscription(SignInTesting.SEED)
        assertEquals("free", screen.findViewById<TextView>(R.id.currentPlan).text.toString())
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.free).visibility)
        // INVISIBLE, not GONE: the bill date keeps its layout space on the free plan, while the
        // cancel button is removed entirely.
        assertEquals(View.INVISIBLE, screen.findViewById<View>(R.id.nextBillDate).visibility)
        assertEquals(View.GONE, screen.findViewById<View>(R.id.cancelSubscription).visibility)

        screen.findViewById<View>(R.id.upgrade).performClick()
        val plans = latestPopup()!!.contentView
        // The plans view becomes visible only after the popup loads, so this polls rather than
        // asserting at once.
        SignInTesting.waitUntil("the plans") { plans.findViewById<View>(R.id.view1).visibility == View.VISIBLE }
        val pager = plans.findViewById<ViewPager>(R.id.subscriptionviewpager)
        assertEquals(2, pager.adapter!!.count)
        assertEquals(0, pager.currentItem)

        // "select" on the first page: the customer lookup finds none (404), so the card is asked for
        plans.findViewById<View>(R.id.subscriptiondetails).performClick()
        // The card form is started for a result with request code 123; the same intent is handed
        // back below, so the screen matches it to this request.
        val forCard = PlanTesting.startOf(screen, CardEditActivity::class.java)
        assertEquals(123, forCard.requestCode)
        val card = Robolectric.buildActivity(CardEditActivity::class.java, forCard.intent).setup().get()
        // The form is the first child of the content root's first child. Its children 0 to 3 are
        // the name, number, expiry and code fields, and child 4 is the submit button, so this
        // relies on that library's view order.
        val form = (card.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        listOf("Mara Lindqvist", "4242424242424242", "07/29", "123").forEachIndexed { i, text ->
            (form.getChildAt(i) as EditText).setText(text)
        }
        (form.getChildAt(4) as Button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(card).resultCode)
        // Robolectric does not pass results between separately built activities, so the card
        // activity's result is delivered to the screen by hand.
        shadowOf(screen).receiveResult(forCard.intent, Activity.RESULT_OK, shadowOf(card).resultIntent)

        // the billing stand-in answers unpaid: the app's error popup, and the plan stays free
        SignInTesting.waitUntil("the error popup") { latestPopup()?.contentView?.findViewById<View>(R.id.renew) != null }
        // 18 tiles is the free plan's count in these seeds; the unpaid upgrade must leave both the
        // server record and the session on free.
        assertEquals(Pair("free", 18), serverPlan())
        assertEquals("free", Session.getCurrentUser(screen).plan)
    }

    @Test
    fun lifetimeFreeUserGetsNoPlanPicker() {
        // A lifetime-free user on the free plan sees the lifetime-free view in place of the plan
        // picker.
        val screen = openSubscription(PlanTesting.seedWithMaraOn("free", 18, lifetimeFree = true))
        assertEquals(View.GONE, screen.findViewById<View>(R.id.selectPlan).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.lifetimeFree).visibility)
    }

    @Test
    fun cancelPutsAnEliteUserBackOnTheFreePlan() {
        val screen = openSubscription(PlanTesting.seedWithMaraOn("elite", 72))
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.elite).visibility)
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.nextBillDate).visibility)
        // The bill date text comes from the seeded elite subscription, so this assertion changes
        // with the seed's helper data.
        assertEquals("Jan 17, 2027", screen.findViewById<TextView>(R.id.billDate).text.toString())

        screen.findViewById<View>(R.id.cancelSubscription).performClick()
        // OK in the confirmation popup performs the cancel; the screen then starts a fresh
        // Subscription, which follow picks up.
        latestPopup()!!.contentView.findViewById<View>(R.id.ok).performClick()

        val reopened = PlanTesting.follow(screen, Subscription::class.java)
        assertEquals(Pair("free", 18), serverPlan())
        // AppConstants.NUMBER_OF_TILES is a shared static that the cancel updates to the free
        // plan's tile count.
        assertEquals(18, AppConstants.NUMBER_OF_TILES)
        assertEquals("free", reopened.findViewById<TextView>(R.id.currentPlan).text.toString())
        assertEquals(View.VISIBLE, reopened.findViewById<View>(R.id.free).visibility)
    }
}
