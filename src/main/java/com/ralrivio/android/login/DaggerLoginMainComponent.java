/*
 * Builds the object graph for the main login flow: a LoginMainModule supplies a LoginStateManager,
 * and from it a LoginStateListener and a LoginStateStream. Each of the three is cached, so the
 * component hands out one instance of each. The listener and the stream are both built from the
 * same cached manager, so they share its state. inject fills a LoginMainInteractor with the
 * listener, the stream and the component activity. The activity, feature manager, Retrofit
 * wrappers, navigator and analytics are passed through from the parent component, with a null
 * check on every call.
 */
package com.ralrivio.android.login;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.network.InstagramRetrofit;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginMainComponent implements LoginMainComponent {
  private LoginMainBuilder.ParentComponent parentComponent;

  private Provider<LoginStateManager> loginStateManagerProvider;

  private Provider<LoginStateListener> loginStateListenerProvider;

  private Provider<LoginStateStream> loginStateStreamProvider;

  private DaggerLoginMainComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The manager provider is assigned first because the listener and stream factories below
    // capture it; in another order they would capture a field that is still null. Wrapping it in
    // DoubleCheck keeps one manager for the component's lifetime.
    this.loginStateManagerProvider = DoubleCheck.provider(LoginMainModule_LoginStateManagerFactory.create(builder.loginMainModule));
    this.loginStateListenerProvider = DoubleCheck.provider(LoginMainModule_LoginStateListenerFactory.create(builder.loginMainModule, loginStateManagerProvider));
    this.loginStateStreamProvider = DoubleCheck.provider(LoginMainModule_LoginStateStreamFactory.create(builder.loginMainModule, loginStateManagerProvider));
    // Stored last because none of the provider setup above reads the parent; only the accessor
    // methods and injection consult it, and they do so lazily.
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(LoginMainInteractor interactor) {
    injectLoginMainInteractor(interactor);
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    // The activity is not cached here: each call goes to the parent and throws
    // NullPointerException if the parent returns null.
    return Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FeatureManager featureManager() {
    return Preconditions.checkNotNull(parentComponent.featureManager(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public LoginStateListener loginStateListener() {
    // Returns the single cached listener, building it and the shared manager on the first call.
    return loginStateListenerProvider.get();
  }

  @Override
  public InstagramRetrofit instagramRetrofit() {
    return Preconditions.checkNotNull(parentComponent.instagramRetrofit(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRetrofit unumRetrofit() {
    return Preconditions.checkNotNull(parentComponent.unumRetrofit(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Navigator navigator() {
    return Preconditions.checkNotNull(parentComponent.navigator(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return Preconditions.checkNotNull(parentComponent.firebaseAnalytics(), "Cannot return null from a non-@Nullable component method");
  }

  private LoginMainInteractor injectLoginMainInteractor(LoginMainInteractor instance) {
    // Fields are set in a fixed order: listener, then stream, then activity. The first two come
    // from the cached providers, so every injected interactor sees the same listener and stream
    // instances.
    LoginMainInteractor_MembersInjector.injectLoginStateListener(instance, loginStateListenerProvider.get());
    LoginMainInteractor_MembersInjector.injectLoginStateStream(instance, loginStateStreamProvider.get());
    // The activity is fetched from the parent at injection time, so a null here fails this
    // injection after the listener and stream have already been assigned.
    LoginMainInteractor_MembersInjector.injectComponentActivity(instance, Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LoginMainModule loginMainModule;

    private LoginMainBuilder.ParentComponent parentComponent;

    private Builder() {
    }

    /**
     * Throws IllegalStateException naming whichever of the module or parent component was not set,
     * and checks the module first.
     */
    public LoginMainComponent build() {
      if (loginMainModule == null) {
        throw new IllegalStateException(LoginMainModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(LoginMainBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginMainComponent(this);
    }

    public Builder loginMainModule(LoginMainModule loginMainModule) {
      this.loginMainModule = Preconditions.checkNotNull(loginMainModule);
      return this;
    }

    public Builder parentComponent(LoginMainBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
