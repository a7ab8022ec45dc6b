/*
 * Drives the top bar's account switcher. On activation it reads the accounts cached in the local
 * accounts table, sorts them by username and passes the names, with the current Instagram
 * account's position, to the presenter. Picking a different name switches the session and restarts
 * the activity, and adding an account reselects the current entry and opens login. The injected
 * database is closed on resignation, so account reads belong between activation and resignation.
 */
package com.ralrivio.android.home.top_nav

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.GenericCallbacks
import com.ralrivio.android.base.SpinnerFragment
import com.ralrivio.android.home.HomeMainInteractor
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.network.social.Instagram
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity
import javax.inject.Inject
import org.json.JSONObject
import timber.log.Timber

class TopNavInteractor : ViewInteractor<TopNavRouter, TopNavComponent, TopNavInteractor, TopNavPresenter>(), TopNavPresenter.Listener {

    @Inject lateinit var componentActivity: ComponentActivity<*, *>
    @Inject lateinit var database: SQLiteDatabase
    @Inject
    lateinit var firebaseAnalytics: FirebaseAnalytics
    @Inject lateinit var drawerListener: HomeMainInteractor.DrawerListener

    override fun didBecomeActive() {
        super.didBecomeActive()

        val accountList = ArrayList<String>()
        val connectedAccounts = allConnectedAccounts
        if (connectedAccounts.size > 1) {
            connectedAccounts.sortBy { it.username }
        }
        // Stays 0 when the current Instagram user is not among the rows; for example, sorted names
        // amy, bob, cat with current bob give index 1.
        var accountIndex = 0
        for (user in connectedAccounts) {
            accountList.add(user.username.toString())
            if (user.username.toString() == Instagram.userAccount.username) {
                accountIndex = accountList.size - 1
            }
        }
        presenter.setAccountList(accountList, accountIndex)
    }

    override fun willResignActive() {
        super.willResignActive()
        // Later reads through allConnectedAccounts would hit a closed database.
        database.close()
    }

    /**
     * Reselects the active account before login opens, using its position in the list sorted as
     * the spinner shows it; indexOf gives -1 when it is absent.
     */
    override fun onAddAccount() {
        presenter.selectAccount(
                allConnectedAccounts.sortedBy { it.username }.map { it.username }
                        .indexOf(Instagram.userAccount.username)
        )
        router.showLogin()
    }

    override fun onAccountSelected(username: String) {
        val sessionUser = Session.getCurrentUser(componentActivity)
        // Choosing the name that is already the session user does nothing, so reselecting the
        // current entry triggers no switch.
        if (username != sessionUser.username) {
            SpinnerFragment.start_progress(componentActivity, null)
            firebaseAnalytics.logEvent("SWITCH_ACCOUNT", null)
            // Uses the first cached account whose username equals the selected name.
            val selectedUser = allConnectedAccounts.filter { it.username == username }[0]
            Session.MultiUser.switchToAccount(componentActivity, selectedUser, object : GenericCallbacks.GenericCallback {
                // The spinner stops before the restart on success; on failure the error is shown
                // and the spinner is stopped too.
                override fun onSuccess(response: Any?) {
                    SpinnerFragment.stop_progress()
                    router.restartActivity()
                }

                override fun onFail(error: Any?) {
                    presenter.showSwitchAccountError()
                    SpinnerFragment.stop_progress()
                }

            })
        }
    }

    override fun onMenuClicked() {
        drawerListener.openDrawer();
    }

    /**
     * Re-queries the table on every access. Rows with a null account_cache are skipped, and each
     * non-null cache must be JSON holding basicAuthUsername, basicAuthPassword and username, or a
     * JSONException is thrown. The finally block still closes the cursor in that case.
     */
    private val allConnectedAccounts: ArrayList<Session.MultiUser> get() {
        val connectedAccounts = ArrayList<Session.MultiUser>()
        val cursor: Cursor = database.rawQuery("SELECT  * FROM accounts", null)
        Timber.d("connected accounts: %s", cursor.count)
        try {
            while (cursor.moveToNext()) {
                val cachedString: String? = cursor.getString(cursor.getColumnIndex("account_cache"))
                cachedString?.let {
                    val accountCacheJson = JSONObject(cachedString)
                    val cachedAccount = Session.MultiUser()
                    cachedAccount.basicAuthUsername = accountCacheJson.getString("basicAuthUsername")
                    cachedAccount.basicAuthPassword = accountCacheJson.getString("basicAuthPassword")
                    cachedAccount.username = accountCacheJson.getString("username")
                    connectedAccounts.add(cachedAccount)
                }
            }
        } finally {
            cursor.close()
        }
        return connectedAccounts
    }
}
