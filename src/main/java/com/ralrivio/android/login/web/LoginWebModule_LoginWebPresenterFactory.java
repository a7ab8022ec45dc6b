/*
 * Supplies a LoginWebPresenter by calling the module's LoginWebPresenter() method on every get(),
 * with no caching in this class. DaggerLoginWebComponent wraps the factory in DoubleCheck so one
 * presenter serves the whole component. A null result becomes a NullPointerException carrying the
 * @Provides message.
 */
package com.ralrivio.android.login.web;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginWebModule_LoginWebPresenterFactory
    implements Factory<LoginWebPresenter> {
  private final LoginWebModule module;

  public LoginWebModule_LoginWebPresenterFactory(LoginWebModule module) {
    this.module = module;
  }

  @Override
  public LoginWebPresenter get() {
    return provideInstance(module);
  }

  public static LoginWebPresenter provideInstance(LoginWebModule module) {
    return proxyLoginWebPresenter(module);
  }

  public static LoginWebModule_LoginWebPresenterFactory create(LoginWebModule module) {
    return new LoginWebModule_LoginWebPresenterFactory(module);
  }

  public static LoginWebPresenter proxyLoginWebPresenter(LoginWebModule module) {
    return Preconditions.checkNotNull(
        module.LoginWebPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
