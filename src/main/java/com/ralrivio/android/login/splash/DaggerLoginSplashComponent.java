/*
 * Builds the dependencies of a LoginSplashInteractor and injects them into it. The nested Builder
 * must receive a LoginSplashModule and a parent component before build() will create the
 * component. The constructor wraps the module's presenter factory in a caching provider, so one
 * presenter is shared by every interactor this component injects. Each inject call writes that
 * presenter, then fetches the feature manager, component activity and navigator from the parent
 * component. A null from any of the three raises a NullPointerException.
 */
package com.ralrivio.android.login.splash;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginSplashComponent implements LoginSplashComponent {
  private LoginSplashBuilder.ParentComponent parentComponent;

  private Provider<LoginSplashPresenter> loginSplashPresenterProvider;

  private DaggerLoginSplashComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // The first get() asks the module for a presenter. DoubleCheck stores it and returns the same
    // instance for the life of this component.
    this.loginSplashPresenterProvider =
        DoubleCheck.provider(
            LoginSplashModule_LoginSplashPresenterFactory.create(builder.loginSplashModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(LoginSplashInteractor interactor) {
    injectLoginSplashInteractor(interactor);
  }

  private LoginSplashInteractor injectLoginSplashInteractor(LoginSplashInteractor instance) {
    // Fields are written in this fixed order. A null from the parent stops injection partway, with
    // the earlier fields already set on the instance.
    ViewInteractor_MembersInjector.injectPresenter(instance, loginSplashPresenterProvider.get());
    LoginSplashInteractor_MembersInjector.injectFeatureManager(
        instance,
        Preconditions.checkNotNull(
            parentComponent.featureManager(),
            "Cannot return null from a non-@Nullable component method"));
    LoginSplashInteractor_MembersInjector.injectComponentActivity(
        instance,
        Preconditions.checkNotNull(
            parentComponent.componentActivity(),
            "Cannot return null from a non-@Nullable component method"));
    LoginSplashInteractor_MembersInjector.injectNavigator(
        instance,
        Preconditions.checkNotNull(
            parentComponent.navigator(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private LoginSplashModule loginSplashModule;

    private LoginSplashBuilder.ParentComponent parentComponent;

    private Builder() {}

    /**
     * Checks that both parts are present before building, throwing IllegalStateException with the
     * unset type's canonical name. The setters already reject null, so this only catches a setter
     * that was never called.
     */
    public LoginSplashComponent build() {
      if (loginSplashModule == null) {
        throw new IllegalStateException(
            LoginSplashModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            LoginSplashBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginSplashComponent(this);
    }

    public Builder loginSplashModule(LoginSplashModule loginSplashModule) {
      this.loginSplashModule = Preconditions.checkNotNull(loginSplashModule);
      return this;
    }

    public Builder parentComponent(LoginSplashBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
