/*
 * Builds the dependencies of a LoginLoginInteractor and injects them into it. The nested Builder
 * collects a LoginLoginModule and a parent component, and build() refuses to go on unless both are
 * set. The constructor then wraps the module's presenter factory in a caching provider. Each
 * inject call sets the interactor's presenter from that provider, then reads the login state
 * listener and FirebaseAnalytics from the parent component. A null from the parent fails with a
 * NullPointerException. All interactors injected through one component share the same presenter.
 */
package com.ralrivio.android.login.login;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginLoginComponent implements LoginLoginComponent {
  private LoginLoginBuilder.ParentComponent parentComponent;

  private Provider<LoginLoginPresenter> loginLoginPresenterProvider;

  private DaggerLoginLoginComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck caches the first presenter the module returns, so every later get() on this
    // component reuses it instead of calling the module again.
    this.loginLoginPresenterProvider =
        DoubleCheck.provider(
            LoginLoginModule_LoginLoginPresenterFactory.create(builder.loginLoginModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(LoginLoginInteractor interactor) {
    injectLoginLoginInteractor(interactor);
  }

  private LoginLoginInteractor injectLoginLoginInteractor(LoginLoginInteractor instance) {
    // The presenter is written first. The listener and analytics values are fetched from the
    // parent on every call and not cached here. If a later null check throws, the fields already
    // written stay set.
    ViewInteractor_MembersInjector.injectPresenter(instance, loginLoginPresenterProvider.get());
    LoginLoginInteractor_MembersInjector.injectLoginStateListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.loginStateListener(),
            "Cannot return null from a non-@Nullable component method"));
    LoginLoginInteractor_MembersInjector.injectFirebaseAnalytics(
        instance,
        Preconditions.checkNotNull(
            parentComponent.firebaseAnalytics(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LoginLoginModule loginLoginModule;

    private LoginLoginBuilder.ParentComponent parentComponent;

    private Builder() {}

    /**
     * Both setters must have been called. Otherwise this throws IllegalStateException naming the
     * unset type's canonical name, before any provider is created.
     */
    public LoginLoginComponent build() {
      if (loginLoginModule == null) {
        throw new IllegalStateException(
            LoginLoginModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            LoginLoginBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginLoginComponent(this);
    }

    public Builder loginLoginModule(LoginLoginModule loginLoginModule) {
      this.loginLoginModule = Preconditions.checkNotNull(loginLoginModule);
      return this;
    }

    public Builder parentComponent(LoginLoginBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
