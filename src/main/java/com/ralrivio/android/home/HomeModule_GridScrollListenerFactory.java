/*
 * Supplies a GridScrollListener by fetching a ScrollManager from its provider and giving it to the
 * module's gridScrollListener method. Each get call repeats both steps, so this factory keeps no
 * listener of its own.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.grid.GridScrollListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridScrollListenerFactory implements Factory<GridScrollListener> {
  private final HomeModule module;

  private final Provider<ScrollManager> scrollManagerProvider;

  public HomeModule_GridScrollListenerFactory(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    this.module = module;
    this.scrollManagerProvider = scrollManagerProvider;
  }

  @Override
  public GridScrollListener get() {
    return provideInstance(module, scrollManagerProvider);
  }

  public static GridScrollListener provideInstance(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    // Resolving here rather than in the constructor defers obtaining the ScrollManager until a
    // listener is asked for.
    return proxyGridScrollListener(module, scrollManagerProvider.get());
  }

  public static HomeModule_GridScrollListenerFactory create(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    return new HomeModule_GridScrollListenerFactory(module, scrollManagerProvider);
  }

  public static GridScrollListener proxyGridScrollListener(
      HomeModule instance, ScrollManager scrollManager) {
    // A null from the module ends in a NullPointerException with this message.
    return Preconditions.checkNotNull(
        instance.gridScrollListener(scrollManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
