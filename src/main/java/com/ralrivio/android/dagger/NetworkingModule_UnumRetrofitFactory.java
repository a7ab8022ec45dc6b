/*
 * Supplies UnumRetrofit by passing a UnumOkhttpClient to NetworkingModule.unumRetrofit. get()
 * calls provideInstance, which reads the client provider at call time, and then proxyUnumRetrofit,
 * which throws NullPointerException if the module returns null. No Retrofit is cached here, so
 * every get() calls the module again.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.network.UnumOkhttpClient;
import com.ralrivio.android.network.UnumRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkingModule_UnumRetrofitFactory implements Factory<UnumRetrofit> {
  private final NetworkingModule module;

  private final Provider<UnumOkhttpClient> unumOkhttpClientProvider;

  public NetworkingModule_UnumRetrofitFactory(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    this.module = module;
    this.unumOkhttpClientProvider = unumOkhttpClientProvider;
  }

  @Override
  public UnumRetrofit get() {
    return provideInstance(module, unumOkhttpClientProvider);
  }

  public static UnumRetrofit provideInstance(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    // When this factory and the Instagram one receive the same cached provider, both Retrofit
    // objects are built on one client.
    return proxyUnumRetrofit(module, unumOkhttpClientProvider.get());
  }

  public static NetworkingModule_UnumRetrofitFactory create(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    return new NetworkingModule_UnumRetrofitFactory(module, unumOkhttpClientProvider);
  }

  public static UnumRetrofit proxyUnumRetrofit(
      NetworkingModule instance, UnumOkhttpClient unumOkhttpClient) {
    return Preconditions.checkNotNull(
        instance.unumRetrofit(unumOkhttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
