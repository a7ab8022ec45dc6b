/*
 * Implements OverrideProvider as a no-op. Writes and clears are ignored, no feature ever has an
 * override, and all() returns an empty map, so callers fall back to remote or cached values.
 */
package com.ralrivio.android.features

import android.content.SharedPreferences

class UnumOverrideProvider(sharedPreferences: SharedPreferences) : OverrideProvider(sharedPreferences) {

    override fun setOverrideValue(featureName: String, value: Boolean) {
        // do nothing
    }

    override fun clearOverrideValue(featureName: String) {
        // do nothing
    }

    override fun overrideValue(featureName: String): Boolean {
        // Only reached if a caller skips hasOverride; false then reads as disabled.
        return false
    }

    override fun hasOverride(featureName: String): Boolean {
        return false
    }

    override fun clearOverrides() {
        // do nothing
    }

    override fun all(): Map<String, Boolean> {
        return emptyMap()
    }
}
