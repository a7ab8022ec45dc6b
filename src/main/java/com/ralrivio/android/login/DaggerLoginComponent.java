/*
 * Supplies the login screen's dependencies through LoginComponent. The component activity comes
 * from the LoginModule and is cached after its first lookup. The feature manager, both Retrofit
 * wrappers, the navigator and Firebase Analytics are fetched from the parent component on every
 * call. A Builder must receive both a LoginModule and a parent component before build() creates
 * the component, and the constructor wires the cached provider once through initialize.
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

public final class DaggerLoginComponent implements LoginComponent {
  /**
   * Set only from the Builder, which rejects null, so the delegating methods below can call it
   * without a check.
   */
  private LoginDependencyFragment.ParentComponent parentComponent;

  private Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private DaggerLoginComponent(Builder builder) {
    initialize(builder);

  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // DoubleCheck wraps the factory so the module's componentActivity() runs at most once; later
    // calls to componentActivity() return that same instance.
    this.componentActivityProvider = DoubleCheck.provider(
        LoginModule_ComponentActivityFactory.create(builder.loginModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    return componentActivityProvider.get();
  }

  @Override
  public FeatureManager featureManager() {
    // Each call asks the parent again, and a null from the parent becomes a NullPointerException
    // with this message instead of reaching the caller. The four delegating methods that follow
    // work the same way.
    return Preconditions.checkNotNull(parentComponent.featureManager(), "Cannot return null from a non-@Nullable component method");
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

  @Override
  public void inject(LoginActivity activity) {
  }

  @Override
  public void inject(LoginDependencyFragment dependencyFragment) {
  }

  public static final class Builder {
    private LoginModule loginModule;

    private LoginDependencyFragment.ParentComponent parentComponent;

    private Builder() {
    }

    /**
     * Both inputs are required: for example, builder().loginModule(m).build() with no parent
     * component throws IllegalStateException naming LoginDependencyFragment.ParentComponent.
     */
    public LoginComponent build() {
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(LoginDependencyFragment.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      // Null is refused here with a NullPointerException, so build() only has to catch a setter
      // that was never called.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }

    public Builder parentComponent(LoginDependencyFragment.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
