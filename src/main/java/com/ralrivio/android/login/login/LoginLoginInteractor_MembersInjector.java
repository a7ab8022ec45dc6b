/*
 * Fills the dependency fields of an existing LoginLoginInteractor from three providers given at
 * construction. On every call, injectMembers pulls one value from each provider and writes them in
 * order: presenter, login state listener, then FirebaseAnalytics. The static inject methods each
 * write one field directly. DaggerLoginLoginComponent reuses them, but passes values taken from
 * its parent component instead of going through these providers.
 */
package com.ralrivio.android.login.login;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.login.LoginStateListener;
import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginLoginInteractor_MembersInjector
    implements MembersInjector<LoginLoginInteractor> {
  private final Provider<LoginLoginPresenter> presenterProvider;

  private final Provider<LoginStateListener> loginStateListenerProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public LoginLoginInteractor_MembersInjector(
      Provider<LoginLoginPresenter> presenterProvider,
      Provider<LoginStateListener> loginStateListenerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.presenterProvider = presenterProvider;
    this.loginStateListenerProvider = loginStateListenerProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  public static MembersInjector<LoginLoginInteractor> create(
      Provider<LoginLoginPresenter> presenterProvider,
      Provider<LoginStateListener> loginStateListenerProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new LoginLoginInteractor_MembersInjector(
        presenterProvider, loginStateListenerProvider, firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(LoginLoginInteractor instance) {
    // The presenter field is set through ViewInteractor_MembersInjector, not by a method of this
    // class.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectLoginStateListener(instance, loginStateListenerProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
  }

  public static void injectLoginStateListener(
      LoginLoginInteractor instance, LoginStateListener loginStateListener) {
    // This is a plain field assignment with no null check, so a null argument is stored as it is.
    // The component checks for null before calling this.
    instance.loginStateListener = loginStateListener;
  }

  public static void injectFirebaseAnalytics(
      LoginLoginInteractor instance, FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }
}
