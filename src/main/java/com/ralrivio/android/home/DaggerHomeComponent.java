/*
 * Builds the home screen's shared objects and hands them out through accessors. The builder
 * requires both a HomeModule and a parent component. initialize then chains providers so that one
 * GridStateManager, created from the parent's session, feeds every grid listener and stream, one
 * HomeMainStateManager feeds the state listener and stream, and one ScrollManager feeds the scroll
 * stream and both scroll listeners. Each DoubleCheck wrapper keeps the first instance it creates,
 * so repeated accessor calls return that object and objects built from one manager share its
 * state. Session, database, feature, network, navigator and analytics accessors forward to the
 * parent and reject a null answer.
 */
package com.ralrivio.android.home;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.contextual_toolbar.GridPageStream;
import com.ralrivio.android.contextual_toolbar.GridSelectionStream;
import com.ralrivio.android.contextual_toolbar.SelectionClearListener;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.grid.GridPageListener;
import com.ralrivio.android.grid.GridScrollListener;
import com.ralrivio.android.grid.grid.GridSelectionListener;
import com.ralrivio.android.home.bottom_nav.GridStateStream;
import com.ralrivio.android.network.InstagramRetrofit;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerHomeComponent implements HomeComponent {
  /**
   * Set once in initialize and read by every pass-through accessor. It is not null after build(),
   * because the builder refuses to construct the component without it.
   */
  private HomeDependencyFragment.ParentComponent parentComponent;

  /**
   * Looks the session up from the parent on each get(). Caching happens in the DoubleCheck around
   * the GridStateManager factory, not here.
   */
  private SessionProvider sessionProvider;

  /**
   * Handed to seven providers below. Because it is wrapped in DoubleCheck, all seven draw on one
   * GridStateManager instance.
   */
  private Provider<GridStateManager> gridStateManagerProvider;

  private Provider<GridPageListener> gridPageListenerProvider;

  private Provider<GridPageStream> gridPageStreamProvider;

  private Provider<GridStateStream> gridStateStreamProvider;

  /**
   * Shared by the state listener and state stream providers, so both work against the same
   * HomeMainStateManager.
   */
  private Provider<HomeMainStateManager> stateManagerProvider;

  private Provider<HomeMainStateListener> stateListenerProvider;

  private Provider<HomeMainStateStream> stateStreamProvider;

  /**
   * Shared by the scroll stream, the post analytics scroll listener and the grid scroll listener.
   */
  private Provider<ScrollManager> scrollManagerProvider;

  private Provider<ScrollStream> scrollStreamProvider;

  private Provider<PostAnalyticsScrollListener> postAnalyticsScrollListenerProvider;

  private Provider<GridScrollListener> gridScrollListenerProvider;

  private Provider<SelectionClearListener> selectionClearListenerProvider;

  private Provider<ComponentActivity<?, ?>> componentActivityProvider;

  private Provider<GridSelectionListener> gridSelectionListenerProvider;

  private Provider<GridSelectionStream> contextualToolbarGridSelectionStreamProvider;

  /**
   * Fully qualified because the imported GridSelectionStream is the contextual_toolbar type, while
   * this field holds the grid.grid type of the same simple name.
   */
  private Provider<com.ralrivio.android.grid.grid.GridSelectionStream> gridSelectionStreamProvider;

  private DaggerHomeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Assignment order matters: each create call captures the provider reference held in the field
   * at that moment. If a manager provider were assigned after a provider that depends on it, null
   * would be captured and the later get() would throw.
   */
  private void initialize(final Builder builder) {
    parentComponent = builder.parentComponent;
    sessionProvider = new SessionProvider(builder.parentComponent);
    // Example: the first gridPageListener() call runs gridPageListenerProvider, which asks this
    // provider for the manager, which calls sessionProvider.get() once. A later gridPageStream()
    // call gets the same cached manager, so no second session lookup is made.
    gridStateManagerProvider =
        DoubleCheck.provider(
            HomeModule_GridStateManagerFactory.create(builder.homeModule, sessionProvider));
    gridPageListenerProvider =
        DoubleCheck.provider(
            HomeModule_GridPageListenerFactory.create(
                builder.homeModule, gridStateManagerProvider));
    gridPageStreamProvider =
        DoubleCheck.provider(
            HomeModule_GridPageStreamFactory.create(builder.homeModule, gridStateManagerProvider));
    gridStateStreamProvider =
        DoubleCheck.provider(
            HomeModule_GridStateStreamFactory.create(builder.homeModule, gridStateManagerProvider));
    stateManagerProvider =
        DoubleCheck.provider(HomeModule_StateManagerFactory.create(builder.homeModule));
    stateListenerProvider =
        DoubleCheck.provider(
            HomeModule_StateListenerFactory.create(builder.homeModule, stateManagerProvider));
    stateStreamProvider =
        DoubleCheck.provider(
            HomeModule_StateStreamFactory.create(builder.homeModule, stateManagerProvider));
    scrollManagerProvider =
        DoubleCheck.provider(HomeModule_ScrollManagerFactory.create(builder.homeModule));
    scrollStreamProvider =
        DoubleCheck.provider(
            HomeModule_ScrollStreamFactory.create(builder.homeModule, scrollManagerProvider));
    postAnalyticsScrollListenerProvider =
        DoubleCheck.provider(
            HomeModule_PostAnalyticsScrollListenerFactory.create(
                builder.homeModule, scrollManagerProvider));
    gridScrollListenerProvider =
        DoubleCheck.provider(
            HomeModule_GridScrollListenerFactory.create(builder.homeModule, scrollManagerProvider));
    selectionClearListenerProvider =
        DoubleCheck.provider(
            HomeModule_SelectionClearListenerFactory.create(
                builder.homeModule, gridStateManagerProvider));
    // Built from the module alone and cached, so each componentActivity() call returns the first
    // instance.
    componentActivityProvider =
        DoubleCheck.provider(HomeModule_ComponentActivityFactory.create(builder.homeModule));
    gridSelectionListenerProvider =
        DoubleCheck.provider(
            HomeModule_GridSelectionListenerFactory.create(
                builder.homeModule, gridStateManagerProvider));
    contextualToolbarGridSelectionStreamProvider =
        DoubleCheck.provider(
            HomeModule_ContextualToolbarGridSelectionStreamFactory.create(
                builder.homeModule, gridStateManagerProvider));
    gridSelectionStreamProvider =
        DoubleCheck.provider(
            HomeModule_GridSelectionStreamFactory.create(
                builder.homeModule, gridStateManagerProvider));
  }

  /**
   * Neither inject method assigns anything, so HomeDependencyFragment and HomeActivity receive no
   * fields from this component and must pull what they need through the accessors.
   */
  @Override
  public void inject(HomeDependencyFragment Fragment) {}

  @Override
  public void inject(HomeActivity homeActivity) {}

  /**
   * Asks the parent on every call with no caching. A null from the parent raises a
   * NullPointerException carrying the message below.
   */
  @Override
  public Session session() {
    return Preconditions.checkNotNull(
        parentComponent.session(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRoomDatabase unumRoomDatabase() {
    return Preconditions.checkNotNull(
        parentComponent.unumDatabase(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridPageListener gridPageListener() {
    return gridPageListenerProvider.get();
  }

  @Override
  public GridPageStream gridPageStream() {
    return gridPageStreamProvider.get();
  }

  /**
   * Despite its name, this returns the GridStateStream built from the shared grid state manager,
   * not the GridPageStream.
   */
  @Override
  public GridStateStream gridPageStreamBottom() {
    return gridStateStreamProvider.get();
  }

  @Override
  public HomeMainStateListener stateListener() {
    return stateListenerProvider.get();
  }

  @Override
  public HomeMainStateStream stateStream() {
    return stateStreamProvider.get();
  }

  @Override
  public ScrollStream scrollStream() {
    return scrollStreamProvider.get();
  }

  /**
   * Cached and backed by the same ScrollManager as scrollStream() and gridScrollListener().
   */
  @Override
  public PostAnalyticsScrollListener postAnalayticsScrollListener() {
    return postAnalyticsScrollListenerProvider.get();
  }

  @Override
  public GridScrollListener gridScrollListener() {
    return gridScrollListenerProvider.get();
  }

  @Override
  public SelectionClearListener selectionClearListener() {
    return selectionClearListenerProvider.get();
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    return componentActivityProvider.get();
  }

  @Override
  public FeatureManager featureManager() {
    return Preconditions.checkNotNull(
        parentComponent.featureManager(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public InstagramRetrofit instagramRetrofit() {
    return Preconditions.checkNotNull(
        parentComponent.instagramRetrofit(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRetrofit unumRetrofit() {
    return Preconditions.checkNotNull(
        parentComponent.unumRetrofit(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Navigator navigator() {
    return Preconditions.checkNotNull(
        parentComponent.navigator(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return Preconditions.checkNotNull(
        parentComponent.firebaseAnalytics(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridSelectionListener gridSelectionListener() {
    return gridSelectionListenerProvider.get();
  }

  /**
   * Returns the contextual_toolbar selection stream; gridSelectionStream() below returns the
   * grid.grid type. Both are built on the same grid state manager.
   */
  @Override
  public GridSelectionStream contextualToolbarGridSelectionStream() {
    return contextualToolbarGridSelectionStreamProvider.get();
  }

  @Override
  public com.ralrivio.android.grid.grid.GridSelectionStream gridSelectionStream() {
    return gridSelectionStreamProvider.get();
  }

  /**
   * Adapts the parent's session() call to the Provider interface, so factories can pull the
   * session lazily when they first need it.
   */
  private static class SessionProvider implements Provider<Session> {
    private final HomeDependencyFragment.ParentComponent parentComponent;

    SessionProvider(HomeDependencyFragment.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public Session get() {
      return Preconditions.checkNotNull(
          parentComponent.session(),
          "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Each setter rejects null immediately, and setters can be called in any order. Calling a setter
   * again replaces the earlier value.
   */
  public static final class Builder {
    private HomeDependencyFragment.ParentComponent parentComponent;

    private HomeModule homeModule;

    private Builder() {}

    /**
     * homeModule is checked first, so if neither value was set the exception names HomeModule.
     */
    public HomeComponent build() {
      if (homeModule == null) {
        throw new IllegalStateException(HomeModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(HomeDependencyFragment.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerHomeComponent(this);
    }

    public Builder homeModule(HomeModule homeModule) {
      this.homeModule = Preconditions.checkNotNull(homeModule);
      return this;
    }

    public Builder parentComponent(HomeDependencyFragment.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
