/*
 * Supplies a HomeMainInteractor.NavigationListener directly from the module's navigationListener
 * method, which takes no arguments. get and provideInstance both end in proxyNavigationListener,
 * so every call reaches the module again.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeMainModule_NavigationListenerFactory implements Factory<HomeMainInteractor.NavigationListener> {
  private final HomeMainModule module;

  public HomeMainModule_NavigationListenerFactory(HomeMainModule module) {
    this.module = module;
  }

  @Override
  public HomeMainInteractor.NavigationListener get() {
    return provideInstance(module);
  }

  public static HomeMainInteractor.NavigationListener provideInstance(HomeMainModule module) {
    return proxyNavigationListener(module);
  }

  public static HomeMainModule_NavigationListenerFactory create(HomeMainModule module) {
    return new HomeMainModule_NavigationListenerFactory(module);
  }

  public static HomeMainInteractor.NavigationListener proxyNavigationListener(HomeMainModule instance) {
    // checkNotNull turns a null from the module into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        instance.navigationListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
