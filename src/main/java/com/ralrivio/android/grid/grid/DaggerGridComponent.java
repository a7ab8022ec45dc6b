/*
 * Builds the objects a GridInteractor needs from a GridModule and a parent component. initialize()
 * wraps four parent accessors in small Provider classes and feeds them to the module factories.
 * The presenter, draft id, repository and refresh worker are cached with DoubleCheck, so each
 * exists once per component. The refresh worker is built from the same cached repository and draft
 * id that inject() writes into the interactor. Parent values such as the activity, scroll
 * listener, session and selection stream are fetched and null-checked each time they are needed.
 */
package com.ralrivio.android.grid.grid;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGridComponent implements GridComponent {
  private Provider<GridPresenter> gridPresenterProvider;

  private GridBuilder.ParentComponent parentComponent;

  /**
   * Cached, so GridModule.draftId() is called at most once. The interactor and the refresh worker
   * both receive that one string.
   */
  private Provider<String> draftIdProvider;

  private UnumRoomDatabaseProvider unumRoomDatabaseProvider;

  private UnumRetrofitProvider unumRetrofitProvider;

  /**
   * Cached and shared. For example, injecting two interactors through one component gives both the
   * same repository, and the refresh worker holds that same instance.
   */
  private Provider<GridRepository> gridRepositoryProvider;

  private Provider<GridRefreshWorker> gridRefreshWorkerProvider;

  private GridSelectionListenerProvider gridSelectionListenerProvider;

  private FirebaseAnalyticsProvider firebaseAnalyticsProvider;

  private DaggerGridComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Order matters: each provider field is passed as an argument to a factory below, so it must
    // be assigned first. Moving a factory line above a provider it uses would capture null, and
    // the failure would only appear later when get() runs.
    this.gridSelectionListenerProvider =
        new GridSelectionListenerProvider(builder.parentComponent);
    this.firebaseAnalyticsProvider = new FirebaseAnalyticsProvider(builder.parentComponent);
    this.gridPresenterProvider =
        DoubleCheck.provider(
            GridModule_GridPresenterFactory.create(
                builder.gridModule, gridSelectionListenerProvider, firebaseAnalyticsProvider));
    this.parentComponent = builder.parentComponent;
    this.draftIdProvider =
        DoubleCheck.provider(GridModule_DraftIdFactory.create(builder.gridModule));
    this.unumRoomDatabaseProvider = new UnumRoomDatabaseProvider(builder.parentComponent);
    this.unumRetrofitProvider = new UnumRetrofitProvider(builder.parentComponent);
    // The database and Retrofit providers are not cached themselves. Because DoubleCheck builds
    // the repository only once, each of those parent accessors is reached at most once for this
    // purpose.
    this.gridRepositoryProvider =
        DoubleCheck.provider(
            GridModule_GridRepositoryFactory.create(
                builder.gridModule, unumRoomDatabaseProvider, unumRetrofitProvider));
    // Depends on both cached providers above. Its first get() builds the repository and the draft
    // id if neither has been built yet.
    this.gridRefreshWorkerProvider =
        DoubleCheck.provider(
            GridModule_GridRefreshWorkerFactory.create(
                builder.gridModule, gridRepositoryProvider, draftIdProvider));
  }

  @Override
  public void inject(GridInteractor interactor) {
    injectGridInteractor(interactor);
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    return Preconditions.checkNotNull(
        parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Values are fetched in the order written. On the first call, draftIdProvider.get() builds the
   * draft id, then the refresh worker's creation builds the repository, so the repository
   * injection that follows reuses that same cached instance.
   */
  private GridInteractor injectGridInteractor(GridInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, gridPresenterProvider.get());
    GridInteractor_MembersInjector.injectComponentActivity(
        instance,
        Preconditions.checkNotNull(
            parentComponent.componentActivity(),
            "Cannot return null from a non-@Nullable component method"));
    GridInteractor_MembersInjector.injectGridScrollListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.gridScrollListener(),
            "Cannot return null from a non-@Nullable component method"));
    GridInteractor_MembersInjector.injectDraftId(instance, draftIdProvider.get());
    GridInteractor_MembersInjector.injectSession(
        instance,
        Preconditions.checkNotNull(
            parentComponent.session(),
            "Cannot return null from a non-@Nullable component method"));
    GridInteractor_MembersInjector.injectGridRefreshWorker(instance, gridRefreshWorkerProvider.get());
    GridInteractor_MembersInjector.injectGridRepository(instance, gridRepositoryProvider.get());
    GridInteractor_MembersInjector.injectGridSelectionStream(
        instance,
        Preconditions.checkNotNull(
            parentComponent.gridSelectionStream(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Both setters reject null immediately, so build() only fails when a setter was never called. A
   * setter may be called again to replace its value before build().
   */
  public static final class Builder {
    private GridModule gridModule;

    private GridBuilder.ParentComponent parentComponent;

    private Builder() {}

    public GridComponent build() {
      if (gridModule == null) {
        throw new IllegalStateException(GridModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            GridBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGridComponent(this);
    }

    public Builder gridModule(GridModule gridModule) {
      this.gridModule = Preconditions.checkNotNull(gridModule);
      return this;
    }

    public Builder parentComponent(GridBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }

  /**
   * Each nested provider adapts one parent accessor to the Provider interface that the factories
   * need. It calls the parent on every get() and throws a NullPointerException with the message if
   * the parent returns null.
   */
  private static class UnumRetrofitProvider implements Provider<UnumRetrofit> {
    private final GridBuilder.ParentComponent parentComponent;

    UnumRetrofitProvider(GridBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public UnumRetrofit get() {
      return Preconditions.checkNotNull(
          parentComponent.unumRetrofit(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UnumRoomDatabaseProvider implements Provider<UnumRoomDatabase> {
    private final GridBuilder.ParentComponent parentComponent;

    UnumRoomDatabaseProvider(GridBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public UnumRoomDatabase get() {
      return Preconditions.checkNotNull(
          parentComponent.unumRoomDatabase(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class GridSelectionListenerProvider implements Provider<GridSelectionListener> {
    private final GridBuilder.ParentComponent parentComponent;

    GridSelectionListenerProvider(GridBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public GridSelectionListener get() {
      return Preconditions.checkNotNull(
          parentComponent.gridSelectionListener(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class FirebaseAnalyticsProvider implements Provider<FirebaseAnalytics> {
    private final GridBuilder.ParentComponent parentComponent;

    FirebaseAnalyticsProvider(GridBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public FirebaseAnalytics get() {
      return Preconditions.checkNotNull(
          parentComponent.firebaseAnalytics(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
