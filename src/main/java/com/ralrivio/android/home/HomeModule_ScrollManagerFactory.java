/*
 * Supplies a ScrollManager from the module's no-argument scrollManager method. It calls that
 * method again on every get, since the class keeps nothing but the module.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeModule_ScrollManagerFactory implements Factory<ScrollManager> {
  private final HomeModule module;

  public HomeModule_ScrollManagerFactory(HomeModule module) {
    this.module = module;
  }

  @Override
  public ScrollManager get() {
    return provideInstance(module);
  }

  public static ScrollManager provideInstance(HomeModule module) {
    return proxyScrollManager(module);
  }

  public static HomeModule_ScrollManagerFactory create(HomeModule module) {
    return new HomeModule_ScrollManagerFactory(module);
  }

  public static ScrollManager proxyScrollManager(HomeModule instance) {
    // A null from scrollManager is rejected with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.scrollManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
