/*
 * Sets a HomeMainInteractor's presenter, state listener and contextual-toolbar grid selection
 * stream from three providers. injectMembers takes one value from each provider per call, in
 * presenter, state listener, stream order. The static helpers write the interactor's fields
 * directly, and DaggerHomeMainComponent calls them with values it fetches itself rather than
 * through an instance of this class.
 */
package com.ralrivio.android.home;

import com.ralrivio.android.contextual_toolbar.GridSelectionStream;
import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeMainInteractor_MembersInjector implements MembersInjector<HomeMainInteractor> {
  private final Provider<HomeMainPresenter> presenterProvider;
  private final Provider<HomeMainStateListener> homeMainStateListenerProvider;
  private final Provider<GridSelectionStream> gridSelectionStreamProvider;

  public HomeMainInteractor_MembersInjector(Provider<HomeMainPresenter> presenterProvider,
      Provider<HomeMainStateListener> homeMainStateListenerProvider,
      Provider<GridSelectionStream> gridSelectionStreamProvider) {
    this.presenterProvider = presenterProvider;
    this.homeMainStateListenerProvider = homeMainStateListenerProvider;
    this.gridSelectionStreamProvider = gridSelectionStreamProvider;
  }

  public static MembersInjector<HomeMainInteractor> create(
      Provider<HomeMainPresenter> presenterProvider,
      Provider<HomeMainStateListener> homeMainStateListenerProvider,
      Provider<GridSelectionStream> gridSelectionStreamProvider) {
    return new HomeMainInteractor_MembersInjector(presenterProvider, homeMainStateListenerProvider, gridSelectionStreamProvider);
  }

  /**
   * Each call invokes get() on every provider. Whether repeated injections share objects depends
   * on whether those providers cache.
   */
  @Override
  public void injectMembers(HomeMainInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectHomeMainStateListener(instance, homeMainStateListenerProvider.get());
    injectGridSelectionStream(instance, gridSelectionStreamProvider.get());
  }

  /**
   * A plain field write with no null check, so a null argument is stored as is.
   */
  public static void injectHomeMainStateListener(HomeMainInteractor instance,
      HomeMainStateListener homeMainStateListener) {
    instance.homeMainStateListener = homeMainStateListener;
  }

  public static void injectGridSelectionStream(HomeMainInteractor instance,
      GridSelectionStream gridSelectionStream) {
    instance.gridSelectionStream = gridSelectionStream;
  }
}
