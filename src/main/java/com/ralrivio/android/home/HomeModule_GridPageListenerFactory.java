/*
 * Supplies a GridPageListener by resolving a GridStateManager and passing it to the module's
 * gridPageListener method. Callers can use the static provideInstance and proxyGridPageListener
 * without a factory instance: the first takes a provider and the second takes an already resolved
 * manager.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.grid.GridPageListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridPageListenerFactory implements Factory<GridPageListener> {
  private final HomeModule module;

  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_GridPageListenerFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public GridPageListener get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static GridPageListener provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    // The manager is fetched at call time, so provider scoping, not this class, decides whether
    // listeners share one manager.
    return proxyGridPageListener(module, gridStateMangerProvider.get());
  }

  public static HomeModule_GridPageListenerFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_GridPageListenerFactory(module, gridStateMangerProvider);
  }

  public static GridPageListener proxyGridPageListener(
      HomeModule instance, GridStateManager gridStateManger) {
    return Preconditions.checkNotNull(
        instance.gridPageListener(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
