/*
 * Supplies BottomNavPresenter objects by calling BottomNavModule.BottomNavPresenter() on the
 * module it holds, and throws NullPointerException if that returns null. get, provideInstance and
 * proxyBottomNavPresenter all lead to that same module call with no caching, so each get returns
 * whatever the module returns.
 */
package com.ralrivio.android.home.bottom_nav;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BottomNavModule_BottomNavPresenterFactory implements Factory<BottomNavPresenter> {
  private final BottomNavModule module;

  public BottomNavModule_BottomNavPresenterFactory(BottomNavModule module) {
    this.module = module;
  }

  @Override
  public BottomNavPresenter get() {
    return provideInstance(module);
  }

  public static BottomNavPresenter provideInstance(BottomNavModule module) {
    return proxyBottomNavPresenter(module);
  }

  public static BottomNavModule_BottomNavPresenterFactory create(BottomNavModule module) {
    return new BottomNavModule_BottomNavPresenterFactory(module);
  }

  public static BottomNavPresenter proxyBottomNavPresenter(BottomNavModule instance) {
    return Preconditions.checkNotNull(instance.BottomNavPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
