/*
 * Supplies the grid.grid GridSelectionStream by passing a provider-resolved GridStateManager to
 * the module's gridSelectionStream method. This is a different type from the contextual_toolbar
 * GridSelectionStream that shares its simple name. Every get repeats the lookup and the module
 * call.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.grid.grid.GridSelectionStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridSelectionStreamFactory implements Factory<GridSelectionStream> {
  private final HomeModule module;

  /**
   * Kept as a provider so the manager is obtained inside provideInstance, not at construction.
   */
  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_GridSelectionStreamFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public GridSelectionStream get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static GridSelectionStream provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return proxyGridSelectionStream(module, gridStateMangerProvider.get());
  }

  public static HomeModule_GridSelectionStreamFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_GridSelectionStreamFactory(module, gridStateMangerProvider);
  }

  public static GridSelectionStream proxyGridSelectionStream(
      HomeModule instance, GridStateManager gridStateManger) {
    // A null from gridSelectionStream throws a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        instance.gridSelectionStream(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
