/*
 * Supplies TopNavPresenter objects by calling TopNavModule.TopNavPresenter() on the held module,
 * throwing NullPointerException when that returns null. Nothing is cached here;
 * DaggerTopNavComponent wraps this factory in DoubleCheck so one presenter serves the whole
 * component.
 */
package com.ralrivio.android.home.top_nav;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TopNavModule_TopNavPresenterFactory implements Factory<TopNavPresenter> {
  private final TopNavModule module;

  public TopNavModule_TopNavPresenterFactory(TopNavModule module) {
    this.module = module;
  }

  @Override
  public TopNavPresenter get() {
    return provideInstance(module);
  }

  public static TopNavPresenter provideInstance(TopNavModule module) {
    return proxyTopNavPresenter(module);
  }

  public static TopNavModule_TopNavPresenterFactory create(TopNavModule module) {
    return new TopNavModule_TopNavPresenterFactory(module);
  }

  public static TopNavPresenter proxyTopNavPresenter(TopNavModule instance) {
    return Preconditions.checkNotNull(instance.TopNavPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
