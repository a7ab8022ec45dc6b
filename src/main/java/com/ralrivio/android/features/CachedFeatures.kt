/*
 * Answers whether a named feature is on. On the first query it copies the Boolean flags that
 * FeatureManager persisted into an in-memory map. After that, an override from the provider wins
 * over the cached value. Names missing from the cache are logged, reported to Crashlytics and
 * treated as off.
 */
package com.ralrivio.android.features

import com.ralrivio.android.base.CrashlyticsWrapper
import timber.log.Timber

/**
 * Feature caching mechanism with simple API to query for remote features
 * availability.
 *
 * Benefits:
 * - provides caching to avoid excessive calls to SharedPreferences
 */
class CachedFeatures(private val featureManager: FeatureManager,
                     private val crashlyticsWrapper: CrashlyticsWrapper,
                     private val overrideProvider: OverrideProvider) {

    /**
     * Filled once from featureManager.all(). If that map is empty, it stays empty and each query
     * tries to load it again.
     */
    private val featureCache = HashMap<String, Boolean>()

    fun isEnabled(featureName: String): Boolean {
        loadFeaturesIfNeeded()

        // A missing name returns false before the override provider is asked, even if an override
        // exists for it.
        if (!featureCache.containsKey(featureName)) {
            val exception = IllegalStateException("Feature $featureName does not exist in the cache")
            Timber.e(exception)
            crashlyticsWrapper.logException(exception)

            return false
        }

        return if (overrideProvider.hasOverride(featureName)) {
            overrideProvider.overrideValue(featureName)
        } else {
            // Comparing with true turns a null map value into false.
            true == featureCache[featureName]
        }
    }

    fun isDisabled(featureName: String): Boolean = !isEnabled(featureName)

    private fun loadFeaturesIfNeeded() {
        // Once the cache has entries it is never reloaded, so flags stored by later refreshes are
        // not seen here.
        if (featureCache.isEmpty()) {
            featureCache.putAll(featureManager.all())
        }
    }
}
