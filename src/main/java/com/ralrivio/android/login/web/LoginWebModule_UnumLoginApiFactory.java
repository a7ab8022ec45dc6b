/*
 * Builds an UnumLoginApi by passing an UnumRetrofit, fetched from its provider on each get(), to
 * the module's unumLoginApi method. A null result is rejected with a NullPointerException.
 * DaggerLoginWebComponent never creates this factory. It calls the static proxyUnumLoginApi
 * directly with the parent's Retrofit, so on that path no provider is involved and nothing is
 * cached.
 */
package com.ralrivio.android.login.web;

import com.ralrivio.android.network.UnumRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LoginWebModule_UnumLoginApiFactory implements Factory<UnumLoginApi> {
  private final LoginWebModule module;

  private final Provider<UnumRetrofit> unumRetrofitProvider;

  public LoginWebModule_UnumLoginApiFactory(
      LoginWebModule module, Provider<UnumRetrofit> unumRetrofitProvider) {
    this.module = module;
    this.unumRetrofitProvider = unumRetrofitProvider;
  }

  @Override
  public UnumLoginApi get() {
    return provideInstance(module, unumRetrofitProvider);
  }

  public static UnumLoginApi provideInstance(
      LoginWebModule module, Provider<UnumRetrofit> unumRetrofitProvider) {
    return proxyUnumLoginApi(module, unumRetrofitProvider.get());
  }

  public static LoginWebModule_UnumLoginApiFactory create(
      LoginWebModule module, Provider<UnumRetrofit> unumRetrofitProvider) {
    return new LoginWebModule_UnumLoginApiFactory(module, unumRetrofitProvider);
  }

  /**
   * Despite the parameter name instance, this is the module whose unumLoginApi method builds the
   * API.
   */
  public static UnumLoginApi proxyUnumLoginApi(
      LoginWebModule instance, UnumRetrofit unumRetrofit) {
    return Preconditions.checkNotNull(
        instance.unumLoginApi(unumRetrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
