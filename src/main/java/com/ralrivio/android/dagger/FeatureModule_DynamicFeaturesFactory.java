/*
 * Supplies DynamicFeatures from FeatureModule.dynamicFeatures, given the OverrideProvider. get()
 * goes through provideInstance, which fetches the OverrideProvider at call time, and then through
 * proxyDynamicFeatures, which throws NullPointerException if the module returns null. Each get()
 * calls the module again, and no instance is kept here.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.features.DynamicFeatures;
import com.ralrivio.android.features.OverrideProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureModule_DynamicFeaturesFactory implements Factory<DynamicFeatures> {
  private final FeatureModule module;

  private final Provider<OverrideProvider> overrideProvider;

  public FeatureModule_DynamicFeaturesFactory(
      FeatureModule module, Provider<OverrideProvider> overrideProvider) {
    this.module = module;
    this.overrideProvider = overrideProvider;
  }

  @Override
  public DynamicFeatures get() {
    return provideInstance(module, overrideProvider);
  }

  public static DynamicFeatures provideInstance(
      FeatureModule module, Provider<OverrideProvider> overrideProvider) {
    // Because the dependency is fetched here and not in the constructor, creating the factory
    // never builds the OverrideProvider.
    return proxyDynamicFeatures(module, overrideProvider.get());
  }

  public static FeatureModule_DynamicFeaturesFactory create(
      FeatureModule module, Provider<OverrideProvider> overrideProvider) {
    return new FeatureModule_DynamicFeaturesFactory(module, overrideProvider);
  }

  public static DynamicFeatures proxyDynamicFeatures(
      FeatureModule instance, OverrideProvider overrideProvider) {
    return Preconditions.checkNotNull(
        instance.dynamicFeatures(overrideProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
