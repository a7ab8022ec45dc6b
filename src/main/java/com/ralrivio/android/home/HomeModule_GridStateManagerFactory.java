/*
 * Supplies a GridStateManager, the input type of several other factories in this package, by
 * resolving a Session and passing it to the module's gridStateManager method. This class caches
 * nothing, so each get calls the module again.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.network.session.Session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class HomeModule_GridStateManagerFactory implements Factory<GridStateManager> {
  private final HomeModule module;

  private final Provider<Session> sessionProvider;

  public HomeModule_GridStateManagerFactory(HomeModule module, Provider<Session> sessionProvider) {
    this.module = module;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public GridStateManager get() {
    return provideInstance(module, sessionProvider);
  }

  public static GridStateManager provideInstance(
      HomeModule module, Provider<Session> sessionProvider) {
    // The Session is read at call time, so each manager is built from whatever session the
    // provider returns then.
    return proxyGridStateManager(module, sessionProvider.get());
  }

  public static HomeModule_GridStateManagerFactory create(
      HomeModule module, Provider<Session> sessionProvider) {
    return new HomeModule_GridStateManagerFactory(module, sessionProvider);
  }

  public static GridStateManager proxyGridStateManager(HomeModule instance, Session session) {
    // A null manager from the module is turned into a NullPointerException here.
    return Preconditions.checkNotNull(
        instance.gridStateManager(session), "Cannot return null from a non-@Nullable @Provides method");
  }
}
