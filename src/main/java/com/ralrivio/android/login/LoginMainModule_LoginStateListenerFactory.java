/*
 * Produces a LoginStateListener by passing a LoginStateManager from its provider to the module's
 * loginStateListener method. get() delegates to provideInstance, which resolves the manager and
 * then calls proxyLoginStateListener. That last step turns a null result into a
 * NullPointerException.
 */
package com.ralrivio.android.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginMainModule_LoginStateListenerFactory implements Factory<LoginStateListener> {
  private final LoginMainModule module;

  private final Provider<LoginStateManager> loginStateManagerProvider;

  public LoginMainModule_LoginStateListenerFactory(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    this.module = module;
    this.loginStateManagerProvider = loginStateManagerProvider;
  }

  @Override
  public LoginStateListener get() {
    // No caching happens here: each get() asks the manager provider again and calls the module
    // again. DaggerLoginMainComponent gets a single listener only because it wraps this factory in
    // DoubleCheck.
    return provideInstance(module, loginStateManagerProvider);
  }

  public static LoginStateListener provideInstance(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    return proxyLoginStateListener(module, loginStateManagerProvider.get());
  }

  public static LoginMainModule_LoginStateListenerFactory create(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    return new LoginMainModule_LoginStateListenerFactory(module, loginStateManagerProvider);
  }

  public static LoginStateListener proxyLoginStateListener(LoginMainModule instance, LoginStateManager loginStateManager) {
    // A null from the module becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(instance.loginStateListener(loginStateManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
