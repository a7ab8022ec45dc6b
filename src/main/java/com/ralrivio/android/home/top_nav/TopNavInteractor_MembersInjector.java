/*
 * Fills a TopNavInteractor's five dependency fields from Dagger providers: presenter,
 * SQLiteDatabase, FirebaseAnalytics, activity and drawer listener. injectMembers calls each
 * provider once and passes the value to a static setter. The presenter goes through
 * ViewInteractor_MembersInjector, and the rest go through this class. DaggerTopNavComponent calls
 * the four static setters here directly with its own values instead of using an instance of this
 * class.
 */
package com.ralrivio.android.home.top_nav;

import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.home.HomeMainInteractor;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TopNavInteractor_MembersInjector implements MembersInjector<TopNavInteractor> {
  /**
   * Providers are held unresolved, so nothing is fetched until injectMembers runs, and each later
   * injection asks every provider again.
   */
  private final Provider<TopNavPresenter> presenterProvider;

  private final Provider<SQLiteDatabase> databaseProvider;

  private final Provider<FirebaseAnalytics> firebaseAnalyticsProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<HomeMainInteractor.DrawerListener> drawerListenerProvider;

  public TopNavInteractor_MembersInjector(Provider<TopNavPresenter> presenterProvider,
      Provider<SQLiteDatabase> databaseProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<HomeMainInteractor.DrawerListener> drawerListenerProvider) {
    this.presenterProvider = presenterProvider;
    this.databaseProvider = databaseProvider;
    this.firebaseAnalyticsProvider = firebaseAnalyticsProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.drawerListenerProvider = drawerListenerProvider;
  }

  public static MembersInjector<TopNavInteractor> create(
      Provider<TopNavPresenter> presenterProvider, Provider<SQLiteDatabase> databaseProvider,
      Provider<FirebaseAnalytics> firebaseAnalyticsProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<HomeMainInteractor.DrawerListener> drawerListenerProvider) {
    return new TopNavInteractor_MembersInjector(presenterProvider, databaseProvider, firebaseAnalyticsProvider, componentActivityProvider, drawerListenerProvider);
  }

  @Override
  public void injectMembers(TopNavInteractor instance) {
    // Follows field order with the presenter first; a provider that throws stops injection
    // partway, leaving earlier fields set and later ones untouched.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectFirebaseAnalytics(instance, firebaseAnalyticsProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectDrawerListener(instance, drawerListenerProvider.get());
  }

  /**
   * Each setter writes the field directly without a null check, so the target field must be
   * reachable from this package, and a null is stored as is.
   */
  public static void injectDatabase(TopNavInteractor instance, SQLiteDatabase database) {
    instance.database = database;
  }

  public static void injectFirebaseAnalytics(TopNavInteractor instance,
      FirebaseAnalytics firebaseAnalytics) {
    instance.firebaseAnalytics = firebaseAnalytics;
  }

  public static void injectComponentActivity(TopNavInteractor instance,
      ComponentActivity<?, ?> componentActivity) {
    instance.componentActivity = componentActivity;
  }

  public static void injectDrawerListener(TopNavInteractor instance,
      HomeMainInteractor.DrawerListener drawerListener) {
    instance.drawerListener = drawerListener;
  }
}
