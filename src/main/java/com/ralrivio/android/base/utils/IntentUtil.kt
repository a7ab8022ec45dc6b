package com.ralrivio.android.base.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object IntentUtil {

    /**
     * Opens this app's page in the system settings, where the user can grant permissions.
     */
    fun openSettings(activity: Activity) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        activity.startActivity(intent)
    }
}
