/*
 * Supplies UnumOkhttpClient by passing the Application to NetworkingModule.unumOkhttpClient. get()
 * calls provideInstance, which fetches the Application at call time, and then
 * proxyUnumOkhttpClient, which throws NullPointerException on a null module result. Both Retrofit
 * factories take this binding as their input. The factory itself keeps no client, so sharing one
 * depends on the caller's caching.
 */
package com.ralrivio.android.dagger;

import android.app.Application;

import com.ralrivio.android.network.UnumOkhttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkingModule_UnumOkhttpClientFactory implements Factory<UnumOkhttpClient> {
  private final NetworkingModule module;

  private final Provider<Application> applicationProvider;

  public NetworkingModule_UnumOkhttpClientFactory(
      NetworkingModule module, Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public UnumOkhttpClient get() {
    return provideInstance(module, applicationProvider);
  }

  public static UnumOkhttpClient provideInstance(
      NetworkingModule module, Provider<Application> applicationProvider) {
    return proxyUnumOkhttpClient(module, applicationProvider.get());
  }

  public static NetworkingModule_UnumOkhttpClientFactory create(
      NetworkingModule module, Provider<Application> applicationProvider) {
    return new NetworkingModule_UnumOkhttpClientFactory(module, applicationProvider);
  }

  public static UnumOkhttpClient proxyUnumOkhttpClient(
      NetworkingModule instance, Application application) {
    return Preconditions.checkNotNull(
        instance.unumOkhttpClient(application),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
