/*
 * Fills the package-visible fields of a GridMainInteractor from four providers. It can fill them
 * all at once through injectMembers(), or one field at a time through the static inject methods
 * that DaggerGridMainComponent calls with its own values. The providers are stored as given, and
 * each is asked for a value on every injectMembers() call. Whether two interactors share an object
 * therefore depends on the provider passed in.
 */
package com.ralrivio.android.grid;

import com.ralrivio.android.network.session.Session;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridMainInteractor_MembersInjector implements MembersInjector<GridMainInteractor> {
  private final Provider<GridMainPresenter> presenterProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<GridPageListener> gridPageListenerProvider;

  public GridMainInteractor_MembersInjector(
      Provider<GridMainPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<Session> sessionProvider,
      Provider<GridPageListener> gridPageListenerProvider) {
    // Stored without null checks; a null provider only fails when injectMembers() calls get() on
    // it.
    this.presenterProvider = presenterProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.sessionProvider = sessionProvider;
    this.gridPageListenerProvider = gridPageListenerProvider;
  }

  public static MembersInjector<GridMainInteractor> create(
      Provider<GridMainPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<Session> sessionProvider,
      Provider<GridPageListener> gridPageListenerProvider) {
    return new GridMainInteractor_MembersInjector(
        presenterProvider,
        componentActivityProvider,
        sessionProvider,
        gridPageListenerProvider);
  }

  @Override
  public void injectMembers(GridMainInteractor instance) {
    // No null checks happen here, so a provider that returns null leaves the matching field null.
    // The presenter is set by ViewInteractor_MembersInjector rather than by a method of this
    // class.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectSession(instance, sessionProvider.get());
    injectGridPageListener(instance, gridPageListenerProvider.get());
  }

  public static void injectComponentActivity(
      GridMainInteractor instance, ComponentActivity<?, ?> componentActivity) {
    // A plain field assignment with no checks; calling it again overwrites the earlier value.
    instance.componentActivity = componentActivity;
  }

  public static void injectSession(GridMainInteractor instance, Session session) {
    instance.session = session;
  }

  public static void injectGridPageListener(
      GridMainInteractor instance, GridPageListener gridPageListener) {
    instance.gridPageListener = gridPageListener;
  }
}
