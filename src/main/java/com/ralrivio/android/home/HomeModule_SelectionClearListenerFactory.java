/*
 * Supplies a SelectionClearListener from the contextual_toolbar package, built by the module's
 * selectionClearListener method from a GridStateManager. get resolves the manager, then
 * proxySelectionClearListener calls the module and checks the result for null, with no caching
 * between calls.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.contextual_toolbar.SelectionClearListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_SelectionClearListenerFactory implements Factory<SelectionClearListener> {
  private final HomeModule module;

  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_SelectionClearListenerFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public SelectionClearListener get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static SelectionClearListener provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    // The manager is fetched fresh each time, so whether it is the same instance the grid
    // selection factories receive depends on that provider's binding.
    return proxySelectionClearListener(module, gridStateMangerProvider.get());
  }

  public static HomeModule_SelectionClearListenerFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_SelectionClearListenerFactory(module, gridStateMangerProvider);
  }

  public static SelectionClearListener proxySelectionClearListener(
      HomeModule instance, GridStateManager gridStateManger) {
    // Throws a NullPointerException with this message if the module yields null.
    return Preconditions.checkNotNull(
        instance.selectionClearListener(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
