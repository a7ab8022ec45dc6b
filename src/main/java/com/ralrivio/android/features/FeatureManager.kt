/*
 * Reads feature flags from Firebase Remote Config, with overrides taking precedence, and persists
 * the fetched values. A refresh calls fetchAndActivate. On success, storeFeatures copies each
 * Boolean-convertible remote value into SharedPreferences and pushes the same map to
 * DynamicFeatures, and only then is the listener or Completable notified. all() reads back only
 * the Boolean entries from those preferences, which CachedFeatures relies on.
 */
package com.ralrivio.android.features

import android.content.SharedPreferences
import com.crashlytics.android.Crashlytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.reactivex.Completable
import timber.log.Timber

@Suppress("unused")
/**
 * Main flagging system implementation
 */
class FeatureManager(private val sharedPreferences: SharedPreferences,
                     private val firebaseRemoteConfig: FirebaseRemoteConfig,
                     private val dynamicFeatures: DynamicFeatures,
                     private val overrideProvider: OverrideProvider) {

    fun isEnabled(featureName: String): Boolean {
        return if (overrideProvider.hasOverride(featureName)) {
            overrideProvider.overrideValue(featureName)
        } else {
            // Without an override the value comes straight from the activated remote config, not
            // from the SharedPreferences copy.
            firebaseRemoteConfig.getBoolean(featureName)
        }
    }

    fun isDisabled(featureName: String): Boolean {
        return if (overrideProvider.hasOverride(featureName)) {
            !overrideProvider.overrideValue(featureName)
        } else {
            !firebaseRemoteConfig.getBoolean(featureName)
        }
    }

    fun refreshFeatures() {
        refreshFeatures(null)
    }

    fun refreshFeatures(featureRefreshListener: FeatureRefreshListener?) {
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // Storing runs before onSuccess, so the listener fires after the values are
                // written and published.
                storeFeatures()
                featureRefreshListener?.onSuccess()
            } else {
                featureRefreshListener?.onFailure()
            }
        }
    }

    /**
     * Completion is signalled only from the Firebase task callback; a failed fetch becomes a
     * RuntimeException error.
     */
    fun refreshFeaturesCompletable() = Completable.create { emitter ->
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                storeFeatures()
                emitter.onComplete()
            } else {
                emitter.onError(RuntimeException("Unable to fetch and activate configs"))
            }
        }
    }

    fun all(): Map<String, Boolean> {
        val allFeatures = sharedPreferences.all
        val newMap = HashMap<String, Boolean>()
        for ((key, value1) in allFeatures) {
            // Entries of other types in the preferences file are skipped.
            if (value1 is Boolean) {
                newMap[key] = value1
            }
        }

        return newMap
    }

    private fun storeFeatures() {
        val editor = sharedPreferences.edit()
        val hashMap = HashMap<String, Boolean>()
        val allFeatures = firebaseRemoteConfig.all
        for ((key, value) in allFeatures) {
            try {
                // A value that asBoolean cannot convert throws, is logged and skipped; the
                // remaining keys are still stored.
                editor.putBoolean(key, value.asBoolean())
                hashMap[key] = value.asBoolean()
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
                Crashlytics.logException(e)
            }
        }

        // apply writes to disk asynchronously, while DynamicFeatures receives the map immediately
        // afterwards.
        editor.apply()
        dynamicFeatures.setFeatures(hashMap)
    }

    interface FeatureRefreshListener {
        fun onSuccess()
        fun onFailure()
    }

    companion object {
        const val FEATURE_PREFERENCES = "feature_flags"
    }
}
