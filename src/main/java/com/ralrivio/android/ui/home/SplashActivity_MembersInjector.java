/*
 * Fills SplashActivity's FeatureManager and Navigator fields from two providers given when the
 * injector is made. create and the constructor only store the providers; injectMembers fetches one
 * value from each and writes it into the activity. The static inject methods can set one field
 * without building an injector.
 */
package com.ralrivio.android.ui.home;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.FeatureManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<Navigator> navigatorProvider;

  public SplashActivity_MembersInjector(
      Provider<FeatureManager> featureManagerProvider, Provider<Navigator> navigatorProvider) {
    // The providers are stored without being called; no value is fetched until injectMembers runs.
    this.featureManagerProvider = featureManagerProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<FeatureManager> featureManagerProvider, Provider<Navigator> navigatorProvider) {
    return new SplashActivity_MembersInjector(featureManagerProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Calls each provider again on every injection.
    injectFeatureManager(instance, featureManagerProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  /**
   * Writes the field directly, so SplashActivity.featureManager cannot be private.
   */
  public static void injectFeatureManager(SplashActivity instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectNavigator(SplashActivity instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
