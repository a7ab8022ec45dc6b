/*
 * Supplies a LoginSplashPresenter by calling the module's LoginSplashPresenter() method on every
 * get(), with no caching in this class. The static proxy rejects a null result with a
 * NullPointerException carrying the @Provides message. DaggerLoginSplashComponent wraps this
 * factory in DoubleCheck so the module is asked only once per component.
 */
package com.ralrivio.android.login.splash;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginSplashModule_LoginSplashPresenterFactory
    implements Factory<LoginSplashPresenter> {
  private final LoginSplashModule module;

  public LoginSplashModule_LoginSplashPresenterFactory(LoginSplashModule module) {
    this.module = module;
  }

  @Override
  public LoginSplashPresenter get() {
    return provideInstance(module);
  }

  public static LoginSplashPresenter provideInstance(LoginSplashModule module) {
    return proxyLoginSplashPresenter(module);
  }

  public static LoginSplashModule_LoginSplashPresenterFactory create(LoginSplashModule module) {
    return new LoginSplashModule_LoginSplashPresenterFactory(module);
  }

  public static LoginSplashPresenter proxyLoginSplashPresenter(LoginSplashModule module) {
    return Preconditions.checkNotNull(
        module.LoginSplashPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
