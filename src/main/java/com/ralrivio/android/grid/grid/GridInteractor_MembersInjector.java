/*
 * Writes the eight dependencies of a GridInteractor. It can write them together in
 * injectMembers(), using the providers given at construction, or one field at a time through the
 * static methods that DaggerGridComponent calls with its own cached values. The static methods are
 * plain assignments into the interactor's package-visible fields, so they need no instance of this
 * class. This class calls get() on each provider every time and caches nothing, so whether two
 * injections share a presenter, repository or worker depends on the providers supplied.
 */
package com.ralrivio.android.grid.grid;

import com.ralrivio.android.grid.GridScrollListener;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GridInteractor_MembersInjector implements MembersInjector<GridInteractor> {
  private final Provider<GridPresenter> presenterProvider;

  private final Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private final Provider<GridScrollListener> gridScrollListenerProvider;

  /**
   * Supplies the draft id string; nothing here checks it for null or for emptiness.
   */
  private final Provider<String> draftIdProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<GridRefreshWorker> gridRefreshWorkerProvider;

  private final Provider<GridRepository> gridRepositoryProvider;

  private final Provider<GridSelectionStream> gridSelectionStreamProvider;

  /**
   * Providers are stored as given, without null checks. A null provider only fails when
   * injectMembers() calls get() on it.
   */
  public GridInteractor_MembersInjector(
      Provider<GridPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<GridScrollListener> gridScrollListenerProvider,
      Provider<String> draftIdProvider,
      Provider<Session> sessionProvider,
      Provider<GridRefreshWorker> gridRefreshWorkerProvider,
      Provider<GridRepository> gridRepositoryProvider,
      Provider<GridSelectionStream> gridSelectionStreamProvider) {
    this.presenterProvider = presenterProvider;
    this.componentActivityProvider = componentActivityProvider;
    this.gridScrollListenerProvider = gridScrollListenerProvider;
    this.draftIdProvider = draftIdProvider;
    this.sessionProvider = sessionProvider;
    this.gridRefreshWorkerProvider = gridRefreshWorkerProvider;
    this.gridRepositoryProvider = gridRepositoryProvider;
    this.gridSelectionStreamProvider = gridSelectionStreamProvider;
  }

  public static MembersInjector<GridInteractor> create(
      Provider<GridPresenter> presenterProvider,
      Provider<ComponentActivity<?, ?>> componentActivityProvider,
      Provider<GridScrollListener> gridScrollListenerProvider,
      Provider<String> draftIdProvider,
      Provider<Session> sessionProvider,
      Provider<GridRefreshWorker> gridRefreshWorkerProvider,
      Provider<GridRepository> gridRepositoryProvider,
      Provider<GridSelectionStream> gridSelectionStreamProvider) {
    return new GridInteractor_MembersInjector(
        presenterProvider,
        componentActivityProvider,
        gridScrollListenerProvider,
        draftIdProvider,
        sessionProvider,
        gridRefreshWorkerProvider,
        gridRepositoryProvider,
        gridSelectionStreamProvider);
  }

  @Override
  public void injectMembers(GridInteractor instance) {
    // The order of get() calls can matter when providers are linked. If the refresh-worker
    // provider builds the repository, the repository get() that follows can return that same
    // instance, as happens in DaggerGridComponent. No value is null-checked here.
    ViewInteractor_MembersInjector.injectPresenter(instance, presenterProvider.get());
    injectComponentActivity(instance, componentActivityProvider.get());
    injectGridScrollListener(instance, gridScrollListenerProvider.get());
    injectDraftId(instance, draftIdProvider.get());
    injectSession(instance, sessionProvider.get());
    // The worker is fetched before the repository. With the caching providers of
    // DaggerGridComponent, this get() is what creates the repository on first use.
    injectGridRefreshWorker(instance, gridRefreshWorkerProvider.get());
    injectGridRepository(instance, gridRepositoryProvider.get());
    injectGridSelectionStream(instance, gridSelectionStreamProvider.get());
  }

  public static void injectComponentActivity(
      GridInteractor instance, ComponentActivity<?, ?> componentActivity) {
    instance.componentActivity = componentActivity;
  }

  public static void injectGridScrollListener(
      GridInteractor instance, GridScrollListener gridScrollListener) {
    instance.gridScrollListener = gridScrollListener;
  }

  public static void injectDraftId(GridInteractor instance, String draftId) {
    // Assigns without checks; a later call replaces the earlier value. The other static inject
    // methods behave the same way.
    instance.draftId = draftId;
  }

  public static void injectSession(GridInteractor instance, Session session) {
    instance.session = session;
  }

  public static void injectGridRefreshWorker(
      GridInteractor instance, GridRefreshWorker gridRefreshWorker) {
    instance.gridRefreshWorker = gridRefreshWorker;
  }

  public static void injectGridRepository(
      GridInteractor instance, GridRepository gridRepository) {
    instance.gridRepository = gridRepository;
  }

  public static void injectGridSelectionStream(
      GridInteractor instance, GridSelectionStream gridSelectionStream) {
    instance.gridSelectionStream = gridSelectionStream;
  }
}
