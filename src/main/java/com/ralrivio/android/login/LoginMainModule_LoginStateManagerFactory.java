/*
 * Creates a LoginStateManager by calling the module's loginStateManager method, which takes no
 * other inputs. Every get() runs that method anew, and a null return raises NullPointerException.
 * The one shared manager in DaggerLoginMainComponent comes from the DoubleCheck wrapper around
 * this factory.
 */
package com.ralrivio.android.login;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginMainModule_LoginStateManagerFactory implements Factory<LoginStateManager> {
  private final LoginMainModule module;

  public LoginMainModule_LoginStateManagerFactory(LoginMainModule module) {
    this.module = module;
  }

  @Override
  public LoginStateManager get() {
    return provideInstance(module);
  }

  public static LoginStateManager provideInstance(LoginMainModule module) {
    return proxyLoginStateManager(module);
  }

  public static LoginMainModule_LoginStateManagerFactory create(LoginMainModule module) {
    return new LoginMainModule_LoginStateManagerFactory(module);
  }

  public static LoginStateManager proxyLoginStateManager(LoginMainModule instance) {
    return Preconditions.checkNotNull(instance.loginStateManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
