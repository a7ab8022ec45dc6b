/*
 * Declares a nested parent-component interface that hands a FeatureManager and an OverrideProvider
 * to whatever implements it.
 */
package com.ralrivio.android.featureflagoverrides

import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.features.OverrideProvider

class FeatureFlagOverrideDependencyFragment {
    interface ParentComponent {

        fun featureManager(): FeatureManager

        fun overrideProvider(): OverrideProvider

    }
}
