/*
 * Supplies a LoginLoginPresenter by calling loginLoginPresenter() on the held module each time
 * get() runs, so this factory does no caching itself. Any reuse comes from a wrapper such as the
 * DoubleCheck in DaggerLoginLoginComponent. The static proxy turns a null result into a
 * NullPointerException carrying the @Provides message.
 */
package com.ralrivio.android.login.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginLoginModule_LoginLoginPresenterFactory
    implements Factory<LoginLoginPresenter> {
  private final LoginLoginModule module;

  public LoginLoginModule_LoginLoginPresenterFactory(LoginLoginModule module) {
    this.module = module;
  }

  @Override
  public LoginLoginPresenter get() {
    return provideInstance(module);
  }

  public static LoginLoginPresenter provideInstance(LoginLoginModule module) {
    return proxyLoginLoginPresenter(module);
  }

  public static LoginLoginModule_LoginLoginPresenterFactory create(LoginLoginModule module) {
    return new LoginLoginModule_LoginLoginPresenterFactory(module);
  }

  public static LoginLoginPresenter proxyLoginLoginPresenter(LoginLoginModule module) {
    return Preconditions.checkNotNull(
        module.loginLoginPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
