/*
 * Supplies Navigator from NavigationModule.navigator, which takes no dependencies. get() passes
 * through provideInstance to proxyNavigator, which throws NullPointerException if the module
 * returns null. Nothing is cached here.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.base.navigation.Navigator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NavigationModule_NavigatorFactory implements Factory<Navigator> {
  private final NavigationModule module;

  public NavigationModule_NavigatorFactory(NavigationModule module) {
    this.module = module;
  }

  @Override
  public Navigator get() {
    return provideInstance(module);
  }

  public static Navigator provideInstance(NavigationModule module) {
    return proxyNavigator(module);
  }

  public static NavigationModule_NavigatorFactory create(NavigationModule module) {
    return new NavigationModule_NavigatorFactory(module);
  }

  /**
   * With no inputs, each call returns whatever the module returns that time; a single shared
   * Navigator depends on the caller's wrapper.
   */
  public static Navigator proxyNavigator(NavigationModule instance) {
    return Preconditions.checkNotNull(
        instance.navigator(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
