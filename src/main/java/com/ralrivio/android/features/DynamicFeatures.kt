package com.ralrivio.android.features

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable

/**
 * Class for adding support of dynamic reloading from remote configs.
 */
class DynamicFeatures(private val overrideProvider: OverrideProvider) {

    /**
     * Replays the latest map to new subscribers, and nothing emits before the first setFeatures
     * call.
     */
    private val featureRelay: BehaviorRelay<Map<String, Boolean>> =
        BehaviorRelay.create<Map<String, Boolean>>()

    /**
     * Observes the value of a feature as remote configs are stored
     *
     * @param featureName - name of the feature to observe
     * @return Observable emitting the override value if one is set, the remote value otherwise
     */
    fun isTreated(featureName: String): Observable<Boolean> =
        featureRelay
            .filter({it.containsKey(featureName)})
            .map({it.getValue(featureName)})
            .map({
                // Checked on each emission, but changing an override by itself triggers no new
                // emission.
                if (overrideProvider.hasOverride(featureName)) {
                    overrideProvider.overrideValue(featureName)
                } else it
            }).hide()

    /**
     * Called by FeatureManager only after a successful fetch and activate.
     */
    internal fun setFeatures(featureMap: Map<String, Boolean>) {
        featureRelay.accept(featureMap)
    }
}
