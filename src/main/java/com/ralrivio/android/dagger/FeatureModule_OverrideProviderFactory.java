/*
 * Supplies OverrideProvider from FeatureModule.overrideProvider, given the Application. get()
 * calls provideInstance, which fetches the Application only when asked, and then
 * proxyOverrideProvider, which turns a null module result into NullPointerException. The
 * DynamicFeatures, FeatureManager and CachedFeatures factories all take this binding as an input.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.ralrivio.android.features.OverrideProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureModule_OverrideProviderFactory
    implements Factory<OverrideProvider> {
  private final FeatureModule module;

  private final Provider<Application> applicationProvider;

  public FeatureModule_OverrideProviderFactory(
      FeatureModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public OverrideProvider get() {
    return provideInstance(module, applicationProvider);
  }

  public static OverrideProvider provideInstance(
      FeatureModule module, Provider<Application> applicationProvider) {
    // The Application is read at call time, so creating this factory touches neither the
    // CoreComponent nor the module.
    return proxyOverrideProvider(module, applicationProvider.get());
  }

  public static FeatureModule_OverrideProviderFactory create(
      FeatureModule module, Provider<Application> applicationProvider) {
    return new FeatureModule_OverrideProviderFactory(module, applicationProvider);
  }

  public static OverrideProvider proxyOverrideProvider(FeatureModule instance,
      Application application) {
    return Preconditions.checkNotNull(
        instance.overrideProvider(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
