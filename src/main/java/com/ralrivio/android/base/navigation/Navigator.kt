/*
 * Declares the app's screen-to-screen navigation. Most operations start the next screen from the
 * given Activity, while getHomeIntent returns the home Intent without starting it. The companion
 * holds the request code, result extra key and success code used to exchange the drafts-import
 * result.
 */
package com.ralrivio.android.base.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

/** Use this interface to navigate between screens. */
interface Navigator {

    companion object {
        const val IMPORT_DRAFTS_REQUEST_CODE = 100
        const val IMPORT_DRAFTS_RESULT_DATA = "import_drafts_result_data"
        /**
         * Mirrors Activity.RESULT_OK so callers can compare results without importing Activity.
         */
        const val RESULT_OK = Activity.RESULT_OK
    }

    fun goToHome(currentActivity: Activity, isGridRefactorEnabled: Boolean)

    fun getHomeIntent(context: Context, isGridRefactorEnabled: Boolean): Intent

    fun goToSchedule(currentActivity: Activity)

    fun goToSettings(currentActivity: Activity)

    fun goToWebView(currentActivity: Activity, webPage: String)

    fun goToFeatureFlagOverrides(currentActivity: Activity)

    fun goToLogin(currentActivity: Activity, skipLogin: Boolean)

    fun goToImportDrafts(currentActivity: Activity, importLimit: Int)

    fun goToSubscription(currentActivity: Activity)
}
