/*
 * Supplies a HomeMainStateStream by fetching a HomeMainStateManager through its provider and
 * passing it to the module's stateStream method, along the chain get, provideInstance,
 * proxyStateStream.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_StateStreamFactory implements Factory<HomeMainStateStream> {
  private final HomeModule module;

  /**
   * Held as a provider so the manager is only requested when a stream is built.
   */
  private final Provider<HomeMainStateManager> stateManagerProvider;

  public HomeModule_StateStreamFactory(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    this.module = module;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public HomeMainStateStream get() {
    return provideInstance(module, stateManagerProvider);
  }

  public static HomeMainStateStream provideInstance(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    return proxyStateStream(module, stateManagerProvider.get());
  }

  public static HomeModule_StateStreamFactory create(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    return new HomeModule_StateStreamFactory(module, stateManagerProvider);
  }

  public static HomeMainStateStream proxyStateStream(
      HomeModule instance, HomeMainStateManager stateManager) {
    // When stateStream returns null, this throws a NullPointerException with the message instead
    // of returning null.
    return Preconditions.checkNotNull(
        instance.stateStream(stateManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
