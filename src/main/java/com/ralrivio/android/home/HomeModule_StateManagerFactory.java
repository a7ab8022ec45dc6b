/*
 * Supplies a HomeMainStateManager from the module's stateManager method, which takes no arguments.
 * The state listener and state stream factories take this manager type as input, and each get here
 * calls the module again.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeModule_StateManagerFactory implements Factory<HomeMainStateManager> {
  private final HomeModule module;

  public HomeModule_StateManagerFactory(HomeModule module) {
    this.module = module;
  }

  @Override
  public HomeMainStateManager get() {
    return provideInstance(module);
  }

  public static HomeMainStateManager provideInstance(HomeModule module) {
    return proxyStateManager(module);
  }

  public static HomeModule_StateManagerFactory create(HomeModule module) {
    return new HomeModule_StateManagerFactory(module);
  }

  public static HomeMainStateManager proxyStateManager(HomeModule instance) {
    // A null result raises a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.stateManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
