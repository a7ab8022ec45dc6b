/*
 * Defines the contract for per-feature Boolean overrides backed by a SharedPreferences instance.
 * FeatureManager, CachedFeatures and DynamicFeatures call hasOverride before reading
 * overrideValue.
 */
package com.ralrivio.android.features

import android.content.SharedPreferences

abstract class OverrideProvider(val sharedPreferences: SharedPreferences) {
    abstract fun setOverrideValue(featureName: String, value: Boolean)

    abstract fun clearOverrideValue(featureName: String)

    abstract fun overrideValue(featureName: String): Boolean

    abstract fun hasOverride(featureName: String): Boolean

    abstract fun clearOverrides()

    abstract fun all(): Map<String, Boolean>

    companion object {
        const val FEATURE_OVERRIDE_PREFERENCES = "feature_flag_overrides"
    }
}
