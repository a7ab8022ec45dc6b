/*
 * Supplies the GridSelectionListener from the grid.grid package, made by the module's
 * gridSelectionListener method from a GridStateManager resolved on each request. get delegates to
 * provideInstance, which resolves the provider and calls proxyGridSelectionListener, the only
 * place in this class where the module method is invoked.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.grid.grid.GridSelectionListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridSelectionListenerFactory implements Factory<GridSelectionListener> {
  private final HomeModule module;

  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_GridSelectionListenerFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public GridSelectionListener get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static GridSelectionListener provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    // A fresh provider lookup happens on each call, so any sharing of the manager across listeners
    // comes from how that provider is bound.
    return proxyGridSelectionListener(module, gridStateMangerProvider.get());
  }

  public static HomeModule_GridSelectionListenerFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_GridSelectionListenerFactory(module, gridStateMangerProvider);
  }

  public static GridSelectionListener proxyGridSelectionListener(
      HomeModule instance, GridStateManager gridStateManger) {
    // Rejects a null listener with a NullPointerException and this message.
    return Preconditions.checkNotNull(
        instance.gridSelectionListener(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
