/*
 * Assigns the three dependencies of a LoginMainInteractor by writing its fields directly.
 * injectMembers pulls one value from each provider per call. The static inject methods let a
 * caller that already holds the values set single fields, which is how DaggerLoginMainComponent
 * uses them.
 */
package com.ralrivio.android.login;

import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginMainInteractor_MembersInjector implements MembersInjector<LoginMainInteractor> {
  private final Provider<LoginStateListener> loginStateListenerProvider;

  private final Provider<LoginStateStream> loginStateStreamProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  /**
   * Providers are stored as given, without null checks; a null provider only fails when
   * injectMembers calls get() on it.
   */
  public LoginMainInteractor_MembersInjector(Provider<LoginStateListener> loginStateListenerProvider, Provider<LoginStateStream> loginStateStreamProvider, Provider<ComponentActivity<?, ?>> componentActivityProvider) {
    this.loginStateListenerProvider = loginStateListenerProvider;
    this.loginStateStreamProvider = loginStateStreamProvider;
    this.componentActivityProvider = componentActivityProvider;
  }

  public static MembersInjector<LoginMainInteractor> create(Provider<LoginStateListener> loginStateListenerProvider, Provider<LoginStateStream> loginStateStreamProvider, Provider<ComponentActivity<?, ?>> componentActivityProvider) {
    return new LoginMainInteractor_MembersInjector(loginStateListenerProvider, loginStateStreamProvider, componentActivityProvider);
  }

  @Override
  public void injectMembers(LoginMainInteractor instance) {
    // Each provider's get() runs on every call, so whether the interactor receives a shared or a
    // new instance depends on whether that provider caches.
    injectLoginStateListener(instance, loginStateListenerProvider.get());
    injectLoginStateStream(instance, loginStateStreamProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
  }

  public static void injectLoginStateListener(LoginMainInteractor instance, LoginStateListener loginStateListener) {
    // These direct field writes from another class need the interactor's fields to be visible
    // within the package, so making those fields private would break these methods.
    instance.loginStateListener = loginStateListener;
  }

  public static void injectLoginStateStream(LoginMainInteractor instance, LoginStateStream loginStateStream) {
    instance.loginStateStream = loginStateStream;
  }

  public static void injectComponentActivity(LoginMainInteractor instance, ComponentActivity<?, ?> componentActivity) {
    instance.componentActivity = componentActivity;
  }
}
