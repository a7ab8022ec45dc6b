/*
 * Turns a HomeMainInteractor.NavigationListener into a BottomNavInteractor.NavigationListener by
 * passing it to HomeMainModule.bottomNavNavigationListener. Each get() fetches the listener from
 * the given provider and calls the module again. This class caches nothing;
 * DaggerHomeMainComponent wraps it in DoubleCheck to keep one result.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.home.bottom_nav.BottomNavInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeMainModule_BottomNavNavigationListenerFactory implements Factory<BottomNavInteractor.NavigationListener> {
  private final HomeMainModule module;
  private final Provider<HomeMainInteractor.NavigationListener> listenerProvider;

  public HomeMainModule_BottomNavNavigationListenerFactory(HomeMainModule module,
      Provider<HomeMainInteractor.NavigationListener> listenerProvider) {  
    this.module = module;  
    this.listenerProvider = listenerProvider;
  }

  @Override
  public BottomNavInteractor.NavigationListener get() {  
    return provideInstance(module, listenerProvider);
  }

  /**
   * The incoming listener is resolved here, on each call, not when the factory is created.
   */
  public static BottomNavInteractor.NavigationListener provideInstance(HomeMainModule module, Provider<HomeMainInteractor.NavigationListener> listenerProvider) {
    return proxyBottomNavNavigationListener(module, listenerProvider.get());
  }

  public static HomeMainModule_BottomNavNavigationListenerFactory create(HomeMainModule module, Provider<HomeMainInteractor.NavigationListener> listenerProvider) {    return new HomeMainModule_BottomNavNavigationListenerFactory(module, listenerProvider);
  }

  /**
   * If the module method returns null, a NullPointerException with this message is thrown instead
   * of passing null to callers.
   */
  public static BottomNavInteractor.NavigationListener proxyBottomNavNavigationListener(HomeMainModule instance, HomeMainInteractor.NavigationListener listener) {
    return Preconditions.checkNotNull(
        instance.bottomNavNavigationListener(listener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
