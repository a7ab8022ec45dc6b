/*
 * Produces a HomeMainPresenter by calling HomeMainModule.homeMainPresenter on every get(). A null
 * result is rejected. Sharing one presenter relies on the DoubleCheck wrapper the component places
 * around this factory.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HomeMainModule_HomeMainPresenterFactory implements Factory<HomeMainPresenter> {
  private final HomeMainModule module;

  public HomeMainModule_HomeMainPresenterFactory(HomeMainModule module) {  
    this.module = module;  
  }

  @Override
  public HomeMainPresenter get() {  
    return provideInstance(module);
  }

  public static HomeMainPresenter provideInstance(HomeMainModule module) {
    return proxyHomeMainPresenter(module);
  }

  public static HomeMainModule_HomeMainPresenterFactory create(HomeMainModule module) {    return new HomeMainModule_HomeMainPresenterFactory(module);
  }

  public static HomeMainPresenter proxyHomeMainPresenter(HomeMainModule instance) {
    return Preconditions.checkNotNull(
        instance.homeMainPresenter(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
