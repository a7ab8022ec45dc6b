/*
 * Supplies a GridPageStream from the contextual_toolbar package, built by the module's
 * gridPageStream method from a GridStateManager obtained through a provider. create and the
 * constructor are interchangeable, and get walks provideInstance then proxyGridPageStream.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.contextual_toolbar.GridPageStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridPageStreamFactory implements Factory<GridPageStream> {
  private final HomeModule module;

  /**
   * Held unresolved so the GridStateManager is only requested when a stream is actually needed.
   */
  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_GridPageStreamFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public GridPageStream get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static GridPageStream provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return proxyGridPageStream(module, gridStateMangerProvider.get());
  }

  public static HomeModule_GridPageStreamFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_GridPageStreamFactory(module, gridStateMangerProvider);
  }

  public static GridPageStream proxyGridPageStream(
      HomeModule instance, GridStateManager gridStateManger) {
    // If gridPageStream returns null, this throws a NullPointerException with this message instead
    // of handing out null.
    return Preconditions.checkNotNull(
        instance.gridPageStream(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
