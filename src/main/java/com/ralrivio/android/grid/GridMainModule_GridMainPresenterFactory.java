/*
 * Adapts GridMainModule's GridMainPresenter() method to a Provider. get() and provideInstance()
 * both end in proxyGridMainPresenter(), which calls the module and turns a null result into a
 * NullPointerException. Nothing is cached, so each get() calls the module again;
 * DaggerGridMainComponent adds caching by wrapping this factory in DoubleCheck.
 */
package com.ralrivio.android.grid;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class GridMainModule_GridMainPresenterFactory implements Factory<GridMainPresenter> {
  private final GridMainModule module;

  public GridMainModule_GridMainPresenterFactory(GridMainModule module) {
    this.module = module;
  }

  @Override
  public GridMainPresenter get() {
    return provideInstance(module);
  }

  public static GridMainPresenter provideInstance(GridMainModule module) {
    return proxyGridMainPresenter(module);
  }

  public static GridMainModule_GridMainPresenterFactory create(GridMainModule module) {
    return new GridMainModule_GridMainPresenterFactory(module);
  }

  public static GridMainPresenter proxyGridMainPresenter(GridMainModule instance) {
    return Preconditions.checkNotNull(
        instance.GridMainPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
