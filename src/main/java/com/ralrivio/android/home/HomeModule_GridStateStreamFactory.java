/*
 * Supplies a GridStateStream from the bottom_nav package by resolving a GridStateManager and
 * handing it to the module's gridStateStream method. The path runs get, then provideInstance, then
 * proxyGridStateStream, and each call repeats it in full. No stream or manager is kept between
 * calls.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.home.bottom_nav.GridStateStream;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridStateStreamFactory implements Factory<GridStateStream> {
  private final HomeModule module;

  /**
   * Resolved per request inside provideInstance rather than stored as a value, so the manager is
   * obtained only when a stream is built.
   */
  private final Provider<GridStateManager> gridStateMangerProvider;

  public HomeModule_GridStateStreamFactory(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    this.module = module;
    this.gridStateMangerProvider = gridStateMangerProvider;
  }

  @Override
  public GridStateStream get() {
    return provideInstance(module, gridStateMangerProvider);
  }

  public static GridStateStream provideInstance(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return proxyGridStateStream(module, gridStateMangerProvider.get());
  }

  public static HomeModule_GridStateStreamFactory create(
      HomeModule module, Provider<GridStateManager> gridStateMangerProvider) {
    return new HomeModule_GridStateStreamFactory(module, gridStateMangerProvider);
  }

  public static GridStateStream proxyGridStateStream(
      HomeModule instance, GridStateManager gridStateManger) {
    // Throws a NullPointerException with this message when the module returns null.
    return Preconditions.checkNotNull(
        instance.gridStateStream(gridStateManger),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
