/*
 * Builds the six dependencies of a LoginWebInteractor and injects them into it. The Builder must
 * receive a LoginWebModule and a parent component. From these, initialize sets up a cached
 * presenter provider and a cached Instagram login API provider, which fetches its
 * InstagramRetrofit from the parent only when first needed. The Unum login API is not cached: a
 * new one is built from the parent's unumRetrofit on every injection. The activity, login state
 * listener and FirebaseAnalytics come straight from the parent each time, and a null from the
 * parent gives a NullPointerException.
 */
package com.ralrivio.android.login.web;

import com.ralrivio.android.network.InstagramRetrofit;
import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginWebComponent implements LoginWebComponent {
  private LoginWebModule loginWebModule;

  private Provider<InstagramLoginApi> instagramLoginApiProvider;

  private InstagramRetrofitProvider instagramRetrofitProvider;

  private LoginWebBuilder.ParentComponent parentComponent;

  private Provider<LoginWebPresenter> loginWebPresenterProvider;

  private DaggerLoginWebComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call asks the parent for unumRetrofit and has the module build a new UnumLoginApi, so
   * every injected interactor gets its own instance.
   */
  private UnumLoginApi getUnumLoginApi() {
    return LoginWebModule_UnumLoginApiFactory.proxyUnumLoginApi(
        loginWebModule,
        Preconditions.checkNotNull(
            parentComponent.unumRetrofit(),
            "Cannot return null from a non-@Nullable component method"));
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.loginWebPresenterProvider =
        DoubleCheck.provider(
            LoginWebModule_LoginWebPresenterFactory.create(builder.loginWebModule));
    this.parentComponent = builder.parentComponent;
    // Adapts the parent to the Provider interface so the Instagram API factory can fetch
    // InstagramRetrofit lazily. Building the component therefore does not call
    // instagramRetrofit().
    this.instagramRetrofitProvider = new InstagramRetrofitProvider(builder.parentComponent);
    // The first injection fetches InstagramRetrofit and builds the API. Later injections on this
    // component reuse that same API object.
    this.instagramLoginApiProvider =
        DoubleCheck.provider(
            LoginWebModule_InstagramLoginApiFactory.create(
                builder.loginWebModule, instagramRetrofitProvider));
    // The module is kept because getUnumLoginApi needs it after initialize returns, while the two
    // cached providers hold their own reference.
    this.loginWebModule = builder.loginWebModule;
  }

  @Override
  public void inject(LoginWebInteractor interactor) {
    injectLoginWebInteractor(interactor);
  }

  private LoginWebInteractor injectLoginWebInteractor(LoginWebInteractor instance) {
    // Fields are written in this order. If a later parent value or the module's Unum API is null,
    // the exception leaves the earlier fields already set.
    ViewInteractor_MembersInjector.injectPresenter(instance, loginWebPresenterProvider.get());
    LoginWebInteractor_MembersInjector.injectActivity(
        instance,
        Preconditions.checkNotNull(
            parentComponent.componentActivity(),
            "Cannot return null from a non-@Nullable component method"));
    LoginWebInteractor_MembersInjector.injectInstagramLoginApi(
        instance, instagramLoginApiProvider.get());
    LoginWebInteractor_MembersInjector.injectLoginStateListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.loginStateListener(),
            "Cannot return null from a non-@Nullable component method"));
    LoginWebInteractor_MembersInjector.injectUnumLoginApi(instance, getUnumLoginApi());
    LoginWebInteractor_MembersInjector.injectFirebaseAnalytics(
        instance,
        Preconditions.checkNotNull(
            parentComponent.firebaseAnalytics(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LoginWebModule loginWebModule;

    private LoginWebBuilder.ParentComponent parentComponent;

    private Builder() {}

    public LoginWebComponent build() {
      if (loginWebModule == null) {
        throw new IllegalStateException(LoginWebModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            LoginWebBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginWebComponent(this);
    }

    public Builder loginWebModule(LoginWebModule loginWebModule) {
      this.loginWebModule = Preconditions.checkNotNull(loginWebModule);
      return this;
    }

    public Builder parentComponent(LoginWebBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }

  /**
   * Reads the parent's instagramRetrofit() on every get() and checks it for null each time. Reuse
   * happens only because the DoubleCheck above calls it once.
   */
  private static class InstagramRetrofitProvider implements Provider<InstagramRetrofit> {
    private final LoginWebBuilder.ParentComponent parentComponent;

    InstagramRetrofitProvider(LoginWebBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public InstagramRetrofit get() {
      return Preconditions.checkNotNull(
          parentComponent.instagramRetrofit(),
          "Cannot return null from a non-@Nullable component method");
    }
  }
}
