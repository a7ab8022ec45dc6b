/*
 * Root app-scoped Dagger component that takes core objects from CoreComponent and assembles
 * feature flags, networking, navigation and storage from its four modules. It implements the
 * ParentComponent interfaces of several screens and services, so they can pull shared objects from
 * it through its abstract getters. Callers obtain it through create, passing the application's
 * core component.
 */
package com.ralrivio.android.dagger

import android.app.Application

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.CoreApplicationComponent
import com.ralrivio.android.base.MainApplicationComponent
import com.ralrivio.android.base.di.AppScope
import com.ralrivio.android.base.di.CoreComponent
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.featureflagoverrides.FeatureFlagOverrideDependencyFragment
import com.ralrivio.android.features.CachedFeatures
import com.ralrivio.android.features.DynamicFeatures
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.features.OverrideProvider
import com.ralrivio.android.grid.grid.service.GridMediaUploadService
import com.ralrivio.android.home.HomeDependencyFragment
import com.ralrivio.android.login.LoginDependencyFragment
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.network.session.Session
import com.ralrivio.android.storage.UnumRoomDatabase
import com.ralrivio.android.ui.MainActivity
import com.ralrivio.android.ui.grid.service.MediaUploadService
import com.ralrivio.android.ui.home.SplashActivity

import dagger.Component

@AppScope
@Component(
        dependencies = [CoreComponent::class],
        modules = [FeatureModule::class, NetworkingModule::class, NavigationModule::class, StorageModule::class]
)
/**
 * Each abstract override satisfies a getter declared by one of the parent interfaces; Dagger
 * generates their bodies from the module bindings or from what CoreComponent exposes.
 */
abstract class MainComponent : MainApplicationComponent, MediaUploadService.ParentComponent,
        GridMediaUploadService.ParentComponent,
        FeatureFlagOverrideDependencyFragment.ParentComponent,
        LoginDependencyFragment.ParentComponent,
        HomeDependencyFragment.ParentComponent {

    abstract fun application(): Application
    abstract override fun unumRetrofit(): UnumRetrofit
    abstract override fun instagramRetrofit(): InstagramRetrofit

    abstract override fun session(): Session
    abstract override fun navigator(): Navigator

    abstract override fun unumDatabase(): UnumRoomDatabase

    abstract fun dynamicFeatures(): DynamicFeatures
    abstract override fun featureManager(): FeatureManager
    abstract override fun cachedFeatures(): CachedFeatures
    abstract override fun overrideProvider(): OverrideProvider

    abstract override fun firebaseAnalytics(): FirebaseAnalytics

    /**
     * Field-injection entry points for the two activities; each must be called with its activity
     * before that activity's injected fields are used.
     */
    abstract fun inject(splashActivity: SplashActivity)
    abstract fun inject(mainActivity: MainActivity)

    companion object {
        // The cast throws ClassCastException if the argument is not also a CoreComponent.
        // NavigationModule and StorageModule are not passed in; Dagger creates them itself because
        // they have no-arg constructors.
        fun create(coreComponent: CoreApplicationComponent): MainComponent {
            return DaggerMainComponent.builder()
                    .coreComponent(coreComponent as CoreComponent)
                    .featureModule(FeatureModule())
                    .networkingModule(NetworkingModule())
                    .build()
        }
    }
}
