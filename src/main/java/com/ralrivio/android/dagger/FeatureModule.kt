/*
 * Dagger module that builds the app-scoped feature-flag objects and the analytics instance. It
 * creates an override provider backed by its own preferences file, the dynamic features and
 * feature manager that read those overrides, and a cached wrapper over the manager. Because each
 * provider is @AppScope, the component makes one of each, so DynamicFeatures, FeatureManager and
 * CachedFeatures all share the same OverrideProvider.
 */
package com.ralrivio.android.dagger

import android.app.Application
import android.content.Context

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ralrivio.android.base.CrashlyticsWrapper
import com.ralrivio.android.base.di.AppScope
import com.ralrivio.android.features.CachedFeatures
import com.ralrivio.android.features.DynamicFeatures
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.features.OverrideProvider
import com.ralrivio.android.features.UnumOverrideProvider

import dagger.Module
import dagger.Provides

@Module
class FeatureModule {

    @AppScope
    @Provides
    fun overrideProvider(application: Application): OverrideProvider {
        // Overrides are kept in a preferences file separate from the "feature_flags" file used by
        // featureManager, so the two stores stay apart.
        val sharedPreferences = application.getSharedPreferences(
                "feature_flag_overrides",
                Context.MODE_PRIVATE
        )
        return UnumOverrideProvider(sharedPreferences)
    }

    @AppScope
    @Provides
    fun dynamicFeatures(overrideProvider: OverrideProvider): DynamicFeatures {
        return DynamicFeatures(overrideProvider)
    }

    @AppScope
    @Provides
    fun featureManager(application: Application,
                       dynamicFeatures: DynamicFeatures,
                       overrideProvider: OverrideProvider
    ): FeatureManager {
        // Remote config settings are applied here, with developer mode turned off, before the
        // instance is handed to FeatureManager.
        val firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        initialiseRemoteConfig(firebaseRemoteConfig)

        val sharedPreferences = application.getSharedPreferences(
                "feature_flags",
                Context.MODE_PRIVATE
        )

        return FeatureManager(
                sharedPreferences,
                firebaseRemoteConfig,
                dynamicFeatures,
                overrideProvider
        )
    }

    @AppScope
    @Provides
    fun cachedFeatures(featureManager: FeatureManager,
                       overrideProvider: OverrideProvider
    ): CachedFeatures {
        // A new CrashlyticsWrapper is built here rather than injected.
        return CachedFeatures(featureManager, CrashlyticsWrapper(), overrideProvider)
    }

    @AppScope
    @Provides
    fun firebaseAnalytics(application: Application): FirebaseAnalytics {
        return FirebaseAnalytics.getInstance(application)
    }

    private fun initialiseRemoteConfig(firebaseRemoteConfig: FirebaseRemoteConfig) {
        firebaseRemoteConfig.setConfigSettings(FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build())
    }
}
