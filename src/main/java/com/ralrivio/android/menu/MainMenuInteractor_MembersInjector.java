/*
 * Writes a MainMenuInteractor's presenter, component activity, feature manager, navigator and
 * drawer listener. One instance holds a provider for each value, and injectMembers pulls a value
 * from each provider and writes them in a fixed order. The static inject methods assign single
 * fields directly, so a caller that already holds the values, such as the menu component, can use
 * them without providers.
 */
package com.ralrivio.android.menu;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainMenuInteractor_MembersInjector implements MembersInjector<MainMenuInteractor> {
  // Providers are stored as given and are not called until injection, so each injectMembers call
  // asks every provider again and gets whatever it hands out at that moment.
  private final Provider<MainMenuPresenter> presenterProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<MainMenuInteractor.DrawerListener> drawerListenerProvider;

  public MainMenuInteractor_MembersInjector(
      Provider<MainMenuPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<FeatureManager> featureManagerProvider, Provider<Navigator> navigatorProvider,
      Provider<MainMenuInteractor.DrawerListener> drawerListenerProvider) {
    this.presenterProvider = presenterProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.navigatorProvider = navigatorProvider;
    this.drawerListenerProvider = drawerListenerProvider;
  }

  // Works like the constructor and does no null checks on the providers.
  public static MembersInjector<MainMenuInteractor> create(
      Provider<MainMenuPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<FeatureManager> featureManagerProvider, Provider<Navigator> navigatorProvider,
      Provider<MainMenuInteractor.DrawerListener> drawerListenerProvider) {
    return new MainMenuInteractor_MembersInjector(presenterProvider, componentActivityProvider, featureManagerProvider, navigatorProvider, drawerListenerProvider);
  }

  @Override
  public void injectMembers(MainMenuInteractor instance) {
    // The presenter is set through ViewInteractor_MembersInjector rather than a method here, and
    // it is written before the four menu-specific fields.
    ViewInteractor_MembersInjector.injectPresenter(instance, this.presenterProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectFeatureManager(instance, featureManagerProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectDrawerListener(instance, drawerListenerProvider.get());
  }

  // Assigns the field directly with no null check, so a null argument is stored as it is.
  public static void injectComponentActivity(MainMenuInteractor instance,
      ComponentActivity<?, ?> componentActivity) {
    instance.componentActivity = componentActivity;
  }

  public static void injectFeatureManager(MainMenuInteractor instance,
      FeatureManager featureManager) {
    instance.featureManager = featureManager;
  }

  // Uses the same direct assignment as the other static setters.
  public static void injectNavigator(MainMenuInteractor instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectDrawerListener(MainMenuInteractor instance,
      MainMenuInteractor.DrawerListener drawerListener) {
    instance.drawerListener = drawerListener;
  }
}
