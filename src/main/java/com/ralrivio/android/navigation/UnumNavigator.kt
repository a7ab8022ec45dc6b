/*
 * Implements Navigator by turning each navigation call into an explicit Intent started from the
 * caller's Activity, so callers never reference screen classes directly. Arguments travel as
 * Intent extras keyed by constants declared on the target activities. The home screen is chosen by
 * a flag the caller passes in. The draft-import screen is the only one launched for a result.
 */
package com.ralrivio.android.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.featureflagoverrides.UnumFeatureFlagOverrideProvider
import com.ralrivio.android.home.HomeActivity
import com.ralrivio.android.login.LoginActivity
import com.ralrivio.android.reminders.SchedulerActivity
import com.ralrivio.android.ui.activity.ImportDraftsActivity
import com.ralrivio.android.ui.activity.Settings
import com.ralrivio.android.ui.activity.Subscription
import com.ralrivio.android.ui.activity.WebViewActivity
import com.ralrivio.android.ui.home.LegacyHomeActivity

class UnumNavigator : Navigator {
    /**
     * A true flag opens HomeActivity and false opens LegacyHomeActivity. getHomeIntent below makes
     * the same choice, so the two must change together.
     */
    override fun goToHome(currentActivity: Activity, isGridRefactorEnabled: Boolean) {
        currentActivity.startActivity(
                Intent(currentActivity, if (isGridRefactorEnabled) HomeActivity::class.java else LegacyHomeActivity::class.java)
        )
    }

    override fun goToLogin(currentActivity: Activity, skipLogin: Boolean) {
        // skipLogin rides as a boolean extra under LoginActivity.SKIP_LOGIN.
        currentActivity.startActivity(Intent(currentActivity, LoginActivity::class.java).apply {
            putExtra(LoginActivity.SKIP_LOGIN, skipLogin)
        })
    }

    /**
     * Builds no Intent here; each call creates a new UnumFeatureFlagOverrideProvider and delegates
     * to it.
     */
    override fun goToFeatureFlagOverrides(currentActivity: Activity) {
        UnumFeatureFlagOverrideProvider().featureFlagOverrides(currentActivity)
    }

    override fun goToSubscription(currentActivity: Activity) {
        currentActivity.startActivity(Intent(currentActivity, Subscription::class.java))
    }

    override fun goToSettings(currentActivity: Activity) {
        currentActivity.startActivity(Intent(currentActivity, Settings::class.java))
    }

    override fun goToWebView(currentActivity: Activity, webPage: String) {
        currentActivity.startActivity(Intent(currentActivity, WebViewActivity::class.java).apply {
            putExtra(WebViewActivity.EXTRA_MESSAGE, webPage)
        })
    }

    override fun goToImportDrafts(currentActivity: Activity, importLimit: Int) {
        // Because this is launched for a result, the outcome returns to currentActivity's
        // onActivityResult tagged with Navigator.IMPORT_DRAFTS_REQUEST_CODE. The limit travels as
        // an Int extra.
        currentActivity.startActivityForResult(Intent(currentActivity, ImportDraftsActivity::class.java).apply {
            putExtra(ImportDraftsActivity.IMPORT_LIMIT, importLimit)
        }, Navigator.IMPORT_DRAFTS_REQUEST_CODE)
    }

    override fun goToSchedule(currentActivity: Activity) {
        currentActivity.startActivity(Intent(currentActivity, SchedulerActivity::class.java))
    }

    /**
     * Builds the home Intent without starting it, for callers that start or wrap it themselves.
     * Its class choice must stay in step with goToHome.
     */
    override fun getHomeIntent(context: Context, isGridRefactorEnabled: Boolean): Intent {
        return Intent(context, if (isGridRefactorEnabled) HomeActivity::class.java else LegacyHomeActivity::class.java)
    }
}
