/*
 * Produces a LoginStateStream from the module's loginStateStream method, given a LoginStateManager
 * taken from the injected provider. The flow matches the listener factory: get() calls
 * provideInstance, which resolves the manager and calls proxyLoginStateStream, and that method
 * rejects a null result.
 */
package com.ralrivio.android.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginMainModule_LoginStateStreamFactory implements Factory<LoginStateStream> {
  private final LoginMainModule module;

  private final Provider<LoginStateManager> loginStateManagerProvider;

  public LoginMainModule_LoginStateStreamFactory(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    this.module = module;
    this.loginStateManagerProvider = loginStateManagerProvider;
  }

  @Override
  public LoginStateStream get() {
    return provideInstance(module, loginStateManagerProvider);
  }

  public static LoginStateStream provideInstance(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    // The manager provider's get() runs each time. When it is the cached provider from
    // DaggerLoginMainComponent, the stream is built on the same manager as the listener.
    return proxyLoginStateStream(module, loginStateManagerProvider.get());
  }

  public static LoginMainModule_LoginStateStreamFactory create(LoginMainModule module, Provider<LoginStateManager> loginStateManagerProvider) {
    return new LoginMainModule_LoginStateStreamFactory(module, loginStateManagerProvider);
  }

  public static LoginStateStream proxyLoginStateStream(LoginMainModule instance, LoginStateManager loginStateManager) {
    return Preconditions.checkNotNull(instance.loginStateStream(loginStateManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
