/*
 * Supplies the ComponentActivity<?, ?> returned by the module's componentActivity method. get goes
 * through provideInstance and proxyComponentActivity with no caching, so each call asks the module
 * again.
 */
package com.ralrivio.android.home;

import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeModule_ComponentActivityFactory implements Factory<ComponentActivity<?, ?>> {
  private final HomeModule module;

  public HomeModule_ComponentActivityFactory(HomeModule module) {
    this.module = module;
  }

  @Override
  public ComponentActivity<?, ?> get() {
    return provideInstance(module);
  }

  public static ComponentActivity<?, ?> provideInstance(HomeModule module) {
    return proxyComponentActivity(module);
  }

  public static HomeModule_ComponentActivityFactory create(HomeModule module) {
    return new HomeModule_ComponentActivityFactory(module);
  }

  public static ComponentActivity<?, ?> proxyComponentActivity(HomeModule instance) {
    // A null from componentActivity is rejected here with a NullPointerException rather than
    // passed on as a valid activity.
    return Preconditions.checkNotNull(
        instance.componentActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
