/*
 * Supplies a HomeMainStateListener by resolving a HomeMainStateManager and passing it to the
 * module's stateListener method. It shares its input type with the state stream factory, which
 * builds a HomeMainStateStream from the same kind of manager.
 */
package com.ralrivio.android.home;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_StateListenerFactory implements Factory<HomeMainStateListener> {
  private final HomeModule module;

  private final Provider<HomeMainStateManager> stateManagerProvider;

  public HomeModule_StateListenerFactory(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    this.module = module;
    this.stateManagerProvider = stateManagerProvider;
  }

  @Override
  public HomeMainStateListener get() {
    return provideInstance(module, stateManagerProvider);
  }

  public static HomeMainStateListener provideInstance(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    // The provider is looked up on each call, and nothing is cached in this factory.
    return proxyStateListener(module, stateManagerProvider.get());
  }

  public static HomeModule_StateListenerFactory create(
      HomeModule module, Provider<HomeMainStateManager> stateManagerProvider) {
    return new HomeModule_StateListenerFactory(module, stateManagerProvider);
  }

  public static HomeMainStateListener proxyStateListener(
      HomeModule instance, HomeMainStateManager stateManager) {
    // A null listener from stateListener is turned into a NullPointerException.
    return Preconditions.checkNotNull(
        instance.stateListener(stateManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
