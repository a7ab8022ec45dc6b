/*
 * Supplies InstagramRetrofit by passing a UnumOkhttpClient to NetworkingModule.instagramRetrofit.
 * get() calls provideInstance, which pulls the client from its provider at call time, and then
 * proxyInstagramRetrofit, which throws NullPointerException if the module returns null. The
 * factory stores only providers. When the client provider is cached, this binding and UnumRetrofit
 * receive the same client object.
 */
package com.ralrivio.android.dagger;

import com.ralrivio.android.network.InstagramRetrofit;
import com.ralrivio.android.network.UnumOkhttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkingModule_InstagramRetrofitFactory
    implements Factory<InstagramRetrofit> {
  private final NetworkingModule module;

  private final Provider<UnumOkhttpClient> unumOkhttpClientProvider;

  public NetworkingModule_InstagramRetrofitFactory(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    this.module = module;
    this.unumOkhttpClientProvider = unumOkhttpClientProvider;
  }

  @Override
  public InstagramRetrofit get() {
    return provideInstance(module, unumOkhttpClientProvider);
  }

  public static InstagramRetrofit provideInstance(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    // The client is built only on the first request, whether it comes from here or from another
    // consumer of the same cached provider.
    return proxyInstagramRetrofit(module, unumOkhttpClientProvider.get());
  }

  public static NetworkingModule_InstagramRetrofitFactory create(
      NetworkingModule module, Provider<UnumOkhttpClient> unumOkhttpClientProvider) {
    return new NetworkingModule_InstagramRetrofitFactory(module, unumOkhttpClientProvider);
  }

  public static InstagramRetrofit proxyInstagramRetrofit(
      NetworkingModule instance, UnumOkhttpClient unumOkhttpClient) {
    return Preconditions.checkNotNull(
        instance.instagramRetrofit(unumOkhttpClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
