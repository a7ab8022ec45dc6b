/*
 * Provides the ComponentActivity held by a LoginModule, calling the module's componentActivity
 * method on each get() and raising NullPointerException if it returns null. DaggerLoginComponent
 * wraps this factory in DoubleCheck, so in that component the module is asked only once.
 */
package com.ralrivio.android.login;

import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ComponentActivityFactory implements Factory<ComponentActivity<?, ?>> {
  private final LoginModule module;

  public LoginModule_ComponentActivityFactory(LoginModule module) {
    this.module = module;
  }

  @Override
  public ComponentActivity<?, ?> get() {
    return provideInstance(module);
  }

  public static ComponentActivity<?, ?> provideInstance(LoginModule module) {
    return proxyComponentActivity(module);
  }

  public static LoginModule_ComponentActivityFactory create(LoginModule module) {
    return new LoginModule_ComponentActivityFactory(module);
  }

  public static ComponentActivity<?, ?> proxyComponentActivity(LoginModule instance) {
    // A null from the module is rejected here with this message rather than passed on to the
    // component.
    return Preconditions.checkNotNull(instance.componentActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
