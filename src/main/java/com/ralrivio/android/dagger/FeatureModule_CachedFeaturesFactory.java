/*
 * Supplies CachedFeatures by calling FeatureModule.cachedFeatures with a FeatureManager and an
 * OverrideProvider. get() delegates to the static provideInstance, which pulls both dependencies
 * from their providers at call time and hands them to proxyCachedFeatures, where a null result
 * becomes a NullPointerException. The factory keeps no instance of its own and calls the module on
 * every get(), so any sharing comes from a wrapper such as the DoubleCheck that
 * DaggerMainComponent applies.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.features.CachedFeatures;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.features.OverrideProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureModule_CachedFeaturesFactory implements Factory<CachedFeatures> {
  private final FeatureModule module;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<OverrideProvider> overrideProvider;

  public FeatureModule_CachedFeaturesFactory(
      FeatureModule module,
      Provider<FeatureManager> featureManagerProvider,
      Provider<OverrideProvider> overrideProvider) {
    this.module = module;
    this.featureManagerProvider = featureManagerProvider;
    this.overrideProvider = overrideProvider;
  }

  @Override
  public CachedFeatures get() {
    return provideInstance(module, featureManagerProvider, overrideProvider);
  }

  public static CachedFeatures provideInstance(
      FeatureModule module,
      Provider<FeatureManager> featureManagerProvider,
      Provider<OverrideProvider> overrideProvider) {
    // FeatureManager is fetched before OverrideProvider; when both providers are cached, the
    // OverrideProvider passed here is the one FeatureManager was built with.
    return proxyCachedFeatures(
        module, featureManagerProvider.get(), overrideProvider.get());
  }

  public static FeatureModule_CachedFeaturesFactory create(
      FeatureModule module,
      Provider<FeatureManager> featureManagerProvider,
      Provider<OverrideProvider> overrideProvider) {
    return new FeatureModule_CachedFeaturesFactory(
        module, featureManagerProvider, overrideProvider);
  }

  /**
   * Being public and static, it can be called with ready instances and no providers, and the
   * non-null rule still applies.
   */
  public static CachedFeatures proxyCachedFeatures(
      FeatureModule instance, FeatureManager featureManager, OverrideProvider overrideProvider) {
    return Preconditions.checkNotNull(
        instance.cachedFeatures(featureManager, overrideProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
