/*
 * Fills the four dependency fields of an existing LoginSplashInteractor from providers given at
 * construction. On each injectMembers call, every provider is asked for a value once, and the
 * fields are written in this order: presenter, feature manager, component activity, navigator.
 * Whether the interactor receives shared or fresh instances depends only on the providers passed
 * in. The static inject methods each assign one field without checks. DaggerLoginSplashComponent
 * calls them directly with values from its parent component.
 */
package com.ralrivio.android.login.splash;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginSplashInteractor_MembersInjector
    implements MembersInjector<LoginSplashInteractor> {
  private final Provider<LoginSplashPresenter> presenterProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  /**
   * The wildcard type parameters let any ComponentActivity parameterisation be supplied.
   */
  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<Navigator> navigatorProvider;

  public LoginSplashInteractor_MembersInjector(
      Provider<LoginSplashPresenter> presenterProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<Navigator> navigatorProvider) {
    this.presenterProvider = presenterProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<LoginSplashInteractor> create(
      Provider<LoginSplashPresenter> presenterProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<Navigator> navigatorProvider) {
    return new LoginSplashInteractor_MembersInjector(
        presenterProvider, featureManagerProvider, componentActivityProvider, navigatorProvider);
  }

  @Override
  public void injectMembers(LoginSplashInteractor instance) {
    // A fresh get() on each provider per call, so injecting two interactors asks every provider
    // twice.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectNavigator(instance, navigatorProvider.get());
  }

  public static void injectFeatureManager(
      LoginSplashInteractor instance, FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  public static void injectComponentActivity(
      LoginSplashInteractor instance,
      ComponentActivity<?, ?> componentActivity) {
    // This is a plain assignment, so a null here is stored without complaint.
    instance.componentActivity = componentActivity;
  }

  public static void injectNavigator(
      LoginSplashInteractor instance, Navigator navigator) {
    instance.navigator = navigator;
  }
}
