/*
 * Supplies a MainMenuInteractor.DrawerListener by taking a HomeMainInteractor.DrawerListener from
 * a provider and passing it to the module's menuDrawerListener method. get, provideInstance and
 * proxyMenuDrawerListener form one chain, so each get call fetches a fresh argument and calls the
 * module again. Nothing is cached in this class.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.menu.MainMenuInteractor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeMainModule_MenuDrawerListenerFactory implements Factory<MainMenuInteractor.DrawerListener> {
  private final HomeMainModule module;

  private final Provider<HomeMainInteractor.DrawerListener> listenerProvider;

  public HomeMainModule_MenuDrawerListenerFactory(
      HomeMainModule module, Provider<HomeMainInteractor.DrawerListener> listenerProvider) {
    this.module = module;
    this.listenerProvider = listenerProvider;
  }

  @Override
  public MainMenuInteractor.DrawerListener get() {
    return provideInstance(module, listenerProvider);
  }

  public static MainMenuInteractor.DrawerListener provideInstance(
      HomeMainModule module, Provider<HomeMainInteractor.DrawerListener> listenerProvider) {
    // The provider is resolved on every call, so its scoping decides whether the same
    // HomeMainInteractor.DrawerListener is passed each time.
    return proxyMenuDrawerListener(module, listenerProvider.get());
  }

  public static HomeMainModule_MenuDrawerListenerFactory create(
      HomeMainModule module, Provider<HomeMainInteractor.DrawerListener> listenerProvider) {
    return new HomeMainModule_MenuDrawerListenerFactory(module, listenerProvider);
  }

  public static MainMenuInteractor.DrawerListener proxyMenuDrawerListener(
      HomeMainModule instance, HomeMainInteractor.DrawerListener listener) {
    // A null result from the module throws NullPointerException with this message instead of
    // reaching the caller.
    return Preconditions.checkNotNull(
        instance.menuDrawerListener(listener), "Cannot return null from a non-@Nullable @Provides method");
  }
}
