/*
 * Supplies FeatureManager from FeatureModule.featureManager, which takes the Application,
 * DynamicFeatures and OverrideProvider. get() calls the static provideInstance, which reads each
 * provider in argument order at call time and passes the values to proxyFeatureManager. That
 * method rejects a null result with NullPointerException. The factory holds only providers, so it
 * never caches a FeatureManager itself.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.ralrivio.android.features.DynamicFeatures;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.features.OverrideProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureModule_FeatureManagerFactory implements Factory<FeatureManager> {
  private final FeatureModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<DynamicFeatures> dynamicFeaturesProvider;

  private final Provider<OverrideProvider> overrideProvider;

  public FeatureModule_FeatureManagerFactory(
      FeatureModule module,
      Provider<Application> applicationProvider,
      Provider<DynamicFeatures> dynamicFeaturesProvider,
      Provider<OverrideProvider> overrideProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.dynamicFeaturesProvider = dynamicFeaturesProvider;
    this.overrideProvider = overrideProvider;
  }

  @Override
  public FeatureManager get() {
    return provideInstance(
        module, applicationProvider, dynamicFeaturesProvider, overrideProvider);
  }

  public static FeatureManager provideInstance(
      FeatureModule module,
      Provider<Application> applicationProvider,
      Provider<DynamicFeatures> dynamicFeaturesProvider,
      Provider<OverrideProvider> overrideProvider) {
    // Application is read first, then DynamicFeatures, then OverrideProvider. Building
    // DynamicFeatures already pulls the OverrideProvider, so with cached providers the last call
    // returns the instance created during the second.
    return proxyFeatureManager(
        module,
        applicationProvider.get(),
        dynamicFeaturesProvider.get(),
        overrideProvider.get());
  }

  public static FeatureModule_FeatureManagerFactory create(
      FeatureModule module,
      Provider<Application> applicationProvider,
      Provider<DynamicFeatures> dynamicFeaturesProvider,
      Provider<OverrideProvider> overrideProvider) {
    return new FeatureModule_FeatureManagerFactory(
        module, applicationProvider, dynamicFeaturesProvider, overrideProvider);
  }

  /**
   * Only the module's return value is checked; the arguments are passed on unchecked.
   */
  public static FeatureManager proxyFeatureManager(
      FeatureModule instance,
      Application application,
      DynamicFeatures dynamicFeatures,
      OverrideProvider overrideProvider) {
    return Preconditions.checkNotNull(
        instance.featureManager(application, dynamicFeatures, overrideProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
