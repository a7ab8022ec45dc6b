/*
 * Supplies Session from NetworkingModule.session, which has no dependencies. get() delegates
 * through provideInstance to proxySession, which throws NullPointerException on a null return, and
 * each get() asks the module again.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.network.session.Session;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkingModule_SessionFactory implements Factory<Session> {
  private final NetworkingModule module;

  public NetworkingModule_SessionFactory(NetworkingModule module) {
    this.module = module;
  }

  @Override
  public Session get() {
    return provideInstance(module);
  }

  public static Session provideInstance(NetworkingModule module) {
    return proxySession(module);
  }

  public static NetworkingModule_SessionFactory create(NetworkingModule module) {
    return new NetworkingModule_SessionFactory(module);
  }

  /**
   * Only the module's result is tested; a null Session surfaces as NullPointerException with the
   * given message.
   */
  public static Session proxySession(NetworkingModule instance) {
    return Preconditions.checkNotNull(
        instance.session(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
