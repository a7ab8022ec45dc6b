/*
 * Builds the contextual toolbar's GridSelectionStream from a GridStateManager. get resolves the
 * manager through its provider, then hands it to the module's contextualToolbarGridSelectionStream
 * method. The class stores only the module and the provider, so every get call resolves the
 * manager and calls the module afresh.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.contextual_toolbar.GridSelectionStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_ContextualToolbarGridSelectionStreamFactory
    implements Factory<GridSelectionStream> {
  private final HomeModule module;

  /**
   * Read only inside provideInstance, at the moment a stream is requested, not when this factory
   * is built.
   */
  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_ContextualToolbarGridSelectionStreamFactory(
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
    return proxyContextualToolbarGridSelectionStream(module, gridStateMangerProvider.get());
  }

  public static HomeModule_ContextualToolbarGridSelectionStreamFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_ContextualToolbarGridSelectionStreamFactory(module, gridStateMangerProvider);
  }

  public static GridSelectionStream proxyContextualToolbarGridSelectionStream(
      HomeModule instance, GridStateManager gridStateManger) {
    // The null check throws NullPointerException with the given message if the module returns
    // null.
    return Preconditions.checkNotNull(
        instance.contextualToolbarGridSelectionStream(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
