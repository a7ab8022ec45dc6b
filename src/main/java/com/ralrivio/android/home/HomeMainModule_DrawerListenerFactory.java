/*
 * Produces a HomeMainInteractor.DrawerListener by calling HomeMainModule.drawerListener on every
 * get(), with no caching of its own. A null from the module method fails with a
 * NullPointerException.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeMainModule_DrawerListenerFactory implements Factory<HomeMainInteractor.DrawerListener> {
  private final HomeMainModule module;

  public HomeMainModule_DrawerListenerFactory(HomeMainModule module) {  
    this.module = module;  
  }

  @Override
  public HomeMainInteractor.DrawerListener get() {  
    return provideInstance(module);
  }

  public static HomeMainInteractor.DrawerListener provideInstance(HomeMainModule module) {
    return proxyDrawerListener(module);
  }

  public static HomeMainModule_DrawerListenerFactory create(HomeMainModule module) {    return new HomeMainModule_DrawerListenerFactory(module);
  }

  public static HomeMainInteractor.DrawerListener proxyDrawerListener(HomeMainModule instance) {
    return Preconditions.checkNotNull(
        instance.drawerListener(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
