/*
 * Builds an InstagramLoginApi by handing an InstagramRetrofit to the module's instagramLoginApi
 * method. Because provideInstance pulls the Retrofit from its provider, every get() both fetches a
 * Retrofit and asks the module for a new API. DaggerLoginWebComponent wraps this factory in
 * DoubleCheck so that happens once per component. A null from the module raises a
 * NullPointerException with the @Provides message.
 */
package com.ralrivio.android.login.web;

import com.ralrivio.android.network.InstagramRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginWebModule_InstagramLoginApiFactory
    implements Factory<InstagramLoginApi> {
  private final LoginWebModule module;

  private final Provider<InstagramRetrofit> instagramRetrofitProvider;

  public LoginWebModule_InstagramLoginApiFactory(
      LoginWebModule module, Provider<InstagramRetrofit> instagramRetrofitProvider) {
    this.module = module;
    this.instagramRetrofitProvider = instagramRetrofitProvider;
  }

  @Override
  public InstagramLoginApi get() {
    return provideInstance(module, instagramRetrofitProvider);
  }

  public static InstagramLoginApi provideInstance(
      LoginWebModule module, Provider<InstagramRetrofit> instagramRetrofitProvider) {
    // The Retrofit is fetched here at call time, not in the constructor, so creating this factory
    // does not touch the parent component.
    return proxyInstagramLoginApi(module, instagramRetrofitProvider.get());
  }

  public static LoginWebModule_InstagramLoginApiFactory create(
      LoginWebModule module, Provider<InstagramRetrofit> instagramRetrofitProvider) {
    return new LoginWebModule_InstagramLoginApiFactory(module, instagramRetrofitProvider);
  }

  public static InstagramLoginApi proxyInstagramLoginApi(
      LoginWebModule module, InstagramRetrofit instagramRetrofit) {
    return Preconditions.checkNotNull(
        module.instagramLoginApi(instagramRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
