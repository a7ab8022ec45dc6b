/*
 * Handles the main menu's actions. The presenter reports drawer item taps, logout confirmations
 * and social link taps here. Each one becomes navigation, a local broadcast, the Intercom
 * messenger or a logout. A logout clears the Room database in the background and updates Session
 * state. It then switches to another connected account or opens login, finishing the activity. All
 * injected fields must be set before any callback runs.
 */
package com.ralrivio.android.menu

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.crashlytics.android.Crashlytics
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.LifecycleScopeProvider
import com.ralrivio.android.base.GenericCallbacks
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity

import io.intercom.android.sdk.Intercom
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import timber.log.Timber

/**
 * Acts as the presenter's listener and as the social dialog's callback; AutoDispose uses this
 * interactor as the lifecycle scope, so logout streams are disposed along with it.
 */
class MainMenuInteractor : ViewInteractor<MainMenuRouter, MainMenuComponent, MainMenuInteractor, MainMenuPresenter>(),
    MainMenuPresenter.Listener, SocialDialog.SocialDialogCallback {
    @Inject
    lateinit var componentActivity: ComponentActivity<*, *>

    @Inject
    lateinit var navigator: Navigator

    @Inject
    lateinit var featureManager: FeatureManager

    @Inject
    lateinit var drawerListener: DrawerListener

    /**
     * Implemented by the drawer host; closeDrawer is called after every item click.
     */
    interface DrawerListener {
        fun closeDrawer()
    }

    /**
     * Maps the tapped index to an action; index 0, negatives and anything above 10 do nothing, but
     * the drawer still closes.
     */
    override fun onItemClick(index: Int) {
        when (index) {
            1 -> navigator.goToSubscription(componentActivity)
            2 -> navigator.goToSettings(componentActivity)
            // Sends a local broadcast with action "tips"; only receivers registered through
            // LocalBroadcastManager in this process get it.
            3 -> LocalBroadcastManager.getInstance(componentActivity).sendBroadcast(Intent("tips"))
            4 -> presenter.showSocialDialog()
            5 -> Intercom.client().displayMessenger()
            6 -> navigator.goToWebView(componentActivity, "terms")
            7 -> navigator.goToWebView(componentActivity, "privacy")
            8 -> presenter.showLogoutOfAccountDialog()
            9 -> presenter.showLogoutOfAllAccountsDialog()
            10 -> navigator.goToFeatureFlagOverrides(componentActivity)
            else -> Unit
        }

        drawerListener.closeDrawer()
    }

    @Suppress("MagicNumber")
    override fun onLogoutOfAccount() {
        // Clears all tables on the IO thread; nothing waits for this subscription, so the session
        // steps below run straight away on the calling thread.
        Single
            .fromCallable {
                UnumRoomDatabase.getDatabase(componentActivity).clearAllTables()
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe({}, {
                Timber.e(it)
            })

        // Builds a MultiUser entry describing the account being logged out from the current
        // basic-auth credentials and username, for removeMultiUser.
        val currentSession = Session.MultiUser()
        currentSession.basicAuthUsername = Session.getBasicAuthUsername()
        currentSession.basicAuthPassword = Session.getBasicAuthPassword()
        currentSession.username = Session.getCurrentUser(componentActivity).username

        Session.MultiUser.removeMultiUser(componentActivity, currentSession)
        Session.end(componentActivity)

        // Read after removal and session end, so the list no longer holds the logged-out account;
        // if any remain, the first becomes active, otherwise login opens.
        val accounts = Session.MultiUser.getAllConnectedAccounts(componentActivity)
        if (accounts.size > 0) {
            val account = accounts[0]
            // Basic auth is set to the chosen account before the switch is requested.
            Session.setBasicAuth(componentActivity, account.basicAuthUsername, account.basicAuthPassword)
            Session.MultiUser.switchToAccount(componentActivity, account, object : GenericCallbacks.GenericCallback {
                override fun onSuccess(response: Any?) {
                    presenter.hideLogoutProgress()
                    navigator.goToHome(componentActivity, featureManager.isEnabled("grid_refactor"))
                    componentActivity.finish()
                }

                // On failure only the progress indicator is hidden; the activity stays open on the
                // current screen.
                override fun onFail(error: Any?) {
                    presenter.hideLogoutProgress()
                }
            })
        } else {
            navigator.goToLogin(componentActivity, false)
            componentActivity.finish()
        }
    }

    @Suppress("MagicNumber")
    override fun onLogoutOfAllAccounts() {
        // The 2-second delay holds back only the success handler after the tables are cleared;
        // Single.delay passes errors on without delay by default.
        Single
            .fromCallable {
                UnumRoomDatabase.getDatabase(componentActivity).clearAllTables()
            }
            .delay(2, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(this))
            .subscribe(
                {
                    // The session and every stored account are cleared only after the database
                    // wipe succeeds; then login opens and this activity finishes.
                    Session.end(componentActivity)
                    Session.MultiUser.removeAllMultiUser(componentActivity)
                    presenter.hideLogoutProgress()
                    navigator.goToLogin(componentActivity, false)
                    componentActivity.finish()
                },
                {
                    // On failure the session and accounts are left untouched, and a wrapped
                    // exception is reported to Crashlytics.
                    presenter.hideLogoutProgress()
                    Crashlytics.logException(IllegalStateException("Cannot log out: ${it.message}"))
                }
            )
    }

    /**
     * Each social button opens the web view keyed by its network's name.
     */
    override fun onFacebookClick() {
        navigator.goToWebView(componentActivity, "facebook")
    }

    override fun onTwitterClick() {
        navigator.goToWebView(componentActivity, "twitter")
    }

    override fun onInstagramClick() {
        navigator.goToWebView(componentActivity, "instagram")
    }

    override fun onTumblrClick() {
        navigator.goToWebView(componentActivity, "tumblr")
    }
}
