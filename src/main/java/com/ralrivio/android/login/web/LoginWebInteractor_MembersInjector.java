/*
 * Fills the six dependency fields of an existing LoginWebInteractor from providers given at
 * construction. On each injectMembers call, every provider is asked once, and the fields are
 * written in the order presenter, activity, Instagram login API, login state listener, Unum login
 * API, FirebaseAnalytics. Whether two interactors share an instance depends on the provider passed
 * in; for example, a DoubleCheck-wrapped provider keeps returning one object. The static inject
 * methods each assign a single field with no null check. DaggerLoginWebComponent calls them
 * directly with values it has checked itself.
 */
package com.ralrivio.android.login.web;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.login.LoginStateListener;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginWebInteractor_MembersInjector
    implements MembersInjector<LoginWebInteractor> {
  private final Provider<LoginWebPresenter> presenterProvider;

  private final Provider<ComponentActivity<?, ?>> activityProvider;

  private final Provider<InstagramLoginApi> instagramLoginApiProvider;

  private final Provider<LoginStateListener> loginStateListenerProvider;

  private final Provider<UnumLoginApi> unumLoginApiProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  public LoginWebInteractor_MembersInjector(
      Provider<LoginWebPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> activityProvider,
      Provider<InstagramLoginApi> instagramLoginApiProvider,
      Provider<LoginStateListener> loginStateListenerProvider,
      Provider<UnumLoginApi> unumLoginApiProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    this.presenterProvider = presenterProvider;
    this.activityProvider = activityProvider;
    this.instagramLoginApiProvider = instagramLoginApiProvider;
    this.loginStateListenerProvider = loginStateListenerProvider;
    this.unumLoginApiProvider = unumLoginApiProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
  }

  /**
   * This creates the same object as the public constructor, just typed as the MembersInjector
   * interface.
   */
  public static MembersInjector<LoginWebInteractor> create(
      Provider<LoginWebPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> activityProvider,
      Provider<InstagramLoginApi> instagramLoginApiProvider,
      Provider<LoginStateListener> loginStateListenerProvider,
      Provider<UnumLoginApi> unumLoginApiProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider) {
    return new LoginWebInteractor_MembersInjector(
        presenterProvider,
        activityProvider,
        instagramLoginApiProvider,
        loginStateListenerProvider,
        unumLoginApiProvider,
        firebaseAnalyticsProvider);
  }

  @Override
  public void injectMembers(LoginWebInteractor instance) {
    // If one provider's get() throws, the fields earlier in this sequence stay written and the
    // later ones stay untouched.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectActivity(instance, activityProvider.get());
    injectInstagramLoginApi(instance, instagramLoginApiProvider.get());
    injectLoginStateListener(instance, loginStateListenerProvider.get());
    injectUnumLoginApi(instance, unumLoginApiProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
  }

  public static void injectActivity(
      LoginWebInteractor instance, ComponentActivity<?, ?> activity) {
    // The parameter and field are called activity, while the parent component method that supplies
    // this value is componentActivity().
    instance.activity = activity;
  }

  public static void injectInstagramLoginApi(
      LoginWebInteractor instance, InstagramLoginApi instagramLoginApi) {
    instance.instagramLoginApi = instagramLoginApi;
  }

  public static void injectLoginStateListener(
      LoginWebInteractor instance, LoginStateListener loginStateListener) {
    instance.loginStateListener = loginStateListener;
  }

  public static void injectUnumLoginApi(
      LoginWebInteractor instance, UnumLoginApi unumLoginApi) {
    // This is a plain assignment with no null check.
    instance.unumLoginApi = unumLoginApi;
  }

  public static void injectFirebaseAnalytics(
      LoginWebInteractor instance, FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }
}
