/*
 * Supplies a ScrollStream derived from a ScrollManager. get resolves the manager through its
 * provider and passes it to the module's scrollStream method via proxyScrollStream, repeating both
 * steps on every call.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_ScrollStreamFactory implements Factory<ScrollStream> {
  private final HomeModule module;

  /**
   * Not resolved in the constructor; it is read each time provideInstance runs.
   */
  private final Provider<ScrollManager> scrollManagerProvider;

  public HomeModule_ScrollStreamFactory(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    this.module = module;
    this.scrollManagerProvider = scrollManagerProvider;
  }

  @Override
  public ScrollStream get() {
    return provideInstance(module, scrollManagerProvider);
  }

  public static ScrollStream provideInstance(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    return proxyScrollStream(module, scrollManagerProvider.get());
  }

  public static HomeModule_ScrollStreamFactory create(
      HomeModule module, Provider<ScrollManager> scrollManagerProvider) {
    return new HomeModule_ScrollStreamFactory(module, scrollManagerProvider);
  }

  public static ScrollStream proxyScrollStream(HomeModule instance, ScrollManager scrollManager) {
    // If scrollStream returns null, this throws a NullPointerException with the message rather
    // than returning it.
    return Preconditions.checkNotNull(
        instance.scrollStream(scrollManager),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
