/*
 * Fills MainActivity's FeatureManager field for Dagger: injectMembers takes one value from the
 * stored provider and writes it straight into the activity's field.
 */
package com.ralrivio.android.ui;

import com.ralrivio.android.features.FeatureManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<FeatureManager> featureManagerProvider;

  public MainActivity_MembersInjector(Provider<FeatureManager> featureManagerProvider) {
    this.featureManagerProvider = featureManagerProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<FeatureManager> featureManagerProvider) {
    return new MainActivity_MembersInjector(featureManagerProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Calls get() on every injection, so the provider's binding decides whether activities share
    // one FeatureManager.
    injectFeatureManager(instance, featureManagerProvider.get());
  }

  public static void injectFeatureManager(MainActivity instance, FeatureManager featureManager) {
    // Direct assignment requires the field to stay non-private and in this package.
    instance.featureManager = featureManager;
  }
}
