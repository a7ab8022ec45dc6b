/*
 * Supplies FirebaseAnalytics by handing the Application to FeatureModule.firebaseAnalytics. get()
 * routes through provideInstance, which fetches the Application at call time, and then through
 * proxyFirebaseAnalytics, which throws NullPointerException on a null return. Nothing is cached
 * here, so every get() asks the module again.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class FeatureModule_FirebaseAnalyticsFactory
    implements Factory<FirebaseAnalytics> {
  private final FeatureModule module;

  private final Provider<Application> applicationProvider;

  public FeatureModule_FirebaseAnalyticsFactory(
      FeatureModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public FirebaseAnalytics get() {
    return provideInstance(module, applicationProvider);
  }

  public static FirebaseAnalytics provideInstance(
      FeatureModule module, Provider<Application> applicationProvider) {
    // The Application comes from the provider on each call; in DaggerMainComponent that provider
    // re-reads the CoreComponent every time.
    return proxyFirebaseAnalytics(module, applicationProvider.get());
  }

  public static FeatureModule_FirebaseAnalyticsFactory create(
      FeatureModule module, Provider<Application> applicationProvider) {
    return new FeatureModule_FirebaseAnalyticsFactory(module, applicationProvider);
  }

  /**
   * Arguments are passed through unchecked; only the module's result must be non-null.
   */
  public static FirebaseAnalytics proxyFirebaseAnalytics(
      FeatureModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.firebaseAnalytics(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
