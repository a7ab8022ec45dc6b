/*
 * Provides a featureFlagOverrides method that accepts an Activity and does nothing.
 */
package com.ralrivio.android.featureflagoverrides

import android.app.Activity

class UnumFeatureFlagOverrideProvider {

    fun featureFlagOverrides(activity: Activity) {
        // do nothing
    }
}
