/*
 * Fills a BottomNavInteractor's dependency fields from nine Dagger providers, one per dependency.
 * injectMembers pulls one value from each provider and hands it to a static setter that writes the
 * interactor's field directly. The presenter goes through the shared
 * ViewInteractor_MembersInjector, and the other eight go through this class's own inject methods.
 * DaggerBottomNavComponent also calls these static setters on their own, passing values taken from
 * its parent component instead of from these providers.
 */
package com.ralrivio.android.home.bottom_nav;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.home.HomeMainStateStream;
import com.ralrivio.android.home.ScrollStream;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BottomNavInteractor_MembersInjector implements MembersInjector<BottomNavInteractor> {
  /**
   * Each field holds a provider, not its value, so every injectMembers call asks the provider
   * again; whether that gives a new object or a shared one is up to the provider.
   */
  private final Provider<BottomNavPresenter> presenterProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<ScrollStream> scrollStreamProvider;

  private final Provider<BottomNavInteractor.NavigationListener> listenerProvider;

  private final Provider<HomeMainStateStream> homeMainStateStreamProvider;

  private final Provider<Navigator> navigatorProvider;

  private final Provider<UnumRoomDatabase> unumRoomDatabaseProvider;

  private final Provider<GridStateStream> gridStateStreamProvider;

  private final Provider<Session> sessionProvider;

  /**
   * Only stores the providers; none is called until injectMembers runs, so a provider that would
   * throw does not throw here.
   */
  public BottomNavInteractor_MembersInjector(Provider<BottomNavPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<ScrollStream> scrollStreamProvider,
      Provider<BottomNavInteractor.NavigationListener> listenerProvider,
      Provider<HomeMainStateStream> homeMainStateStreamProvider,
      Provider<Navigator> navigatorProvider, Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<GridStateStream> gridStateStreamProvider, Provider<Session> sessionProvider) {
    this.presenterProvider = presenterProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.scrollStreamProvider = scrollStreamProvider;
    this.listenerProvider = listenerProvider;
    this.homeMainStateStreamProvider = homeMainStateStreamProvider;
    this.navigatorProvider = navigatorProvider;
    this.unumRoomDatabaseProvider = unumRoomDatabaseProvider;
    this.gridStateStreamProvider = gridStateStreamProvider;
    this.sessionProvider = sessionProvider;
  }

  /**
   * Takes the same nine providers in the same order as the constructor and only forwards them; the
   * nine provided types all differ, so a swapped argument would not compile.
   */
  public static MembersInjector<BottomNavInteractor> create(
      Provider<BottomNavPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<ScrollStream> scrollStreamProvider,
      Provider<BottomNavInteractor.NavigationListener> listenerProvider,
      Provider<HomeMainStateStream> homeMainStateStreamProvider,
      Provider<Navigator> navigatorProvider, Provider<UnumRoomDatabase> unumRoomDatabaseProvider,
      Provider<GridStateStream> gridStateStreamProvider, Provider<Session> sessionProvider) {
    return new BottomNavInteractor_MembersInjector(presenterProvider, componentActivityProvider, scrollStreamProvider, listenerProvider, homeMainStateStreamProvider, navigatorProvider, unumRoomDatabaseProvider, gridStateStreamProvider, sessionProvider);
  }

  @Override
  public void injectMembers(BottomNavInteractor instance) {
    // The presenter is set first, through ViewInteractor_MembersInjector rather than a setter
    // here. The other eight follow in field order, each provider called once per injection. If a
    // provider throws, injection stops partway, with earlier fields set and later ones untouched.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectScrollStream(instance, scrollStreamProvider.get());
    injectListener(instance, listenerProvider.get());
    injectHomeMainStateStream(instance, homeMainStateStreamProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectUnumRoomDatabase(instance, unumRoomDatabaseProvider.get());
    injectGridStateStream(instance, gridStateStreamProvider.get());
    injectSession(instance, sessionProvider.get());
  }

  /**
   * Each static setter writes straight into the field with no null check, so the field must be
   * visible from this package, and a null argument is stored as null.
   */
  public static void injectComponentActivity(BottomNavInteractor instance,
      ComponentActivity<?, ?> componentActivity) {
    instance.componentActivity = componentActivity;
  }

  public static void injectScrollStream(BottomNavInteractor instance, ScrollStream scrollStream) {
    instance.scrollStream = scrollStream;
  }

  public static void injectListener(BottomNavInteractor instance,
      BottomNavInteractor.NavigationListener listener) {
    instance.listener = listener;
  }

  public static void injectHomeMainStateStream(BottomNavInteractor instance,
      HomeMainStateStream homeMainStateStream) {
    instance.homeMainStateStream = homeMainStateStream;
  }

  public static void injectNavigator(BottomNavInteractor instance, Navigator navigator) {
    instance.navigator = navigator;
  }

  public static void injectUnumRoomDatabase(BottomNavInteractor instance,
      UnumRoomDatabase unumRoomDatabase) {
    instance.unumRoomDatabase = unumRoomDatabase;
  }

  public static void injectGridStateStream(BottomNavInteractor instance,
      GridStateStream gridStateStream) {
    instance.gridStateStream = gridStateStream;
  }

  public static void injectSession(BottomNavInteractor instance, Session session) {
    instance.session = session;
  }
}
