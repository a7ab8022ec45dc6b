/*
 * Builds the home main screen's objects beneath a parent component. It keeps cached presenter,
 * drawer and navigation listeners made by HomeMainModule, and forwards every other accessor to the
 * parent with a null check. The menu drawer listener is derived from the drawer listener, and the
 * bottom nav navigation listener from the main navigation listener, so each pair rests on one
 * cached instance. inject fills a HomeMainInteractor with the cached presenter plus the parent's
 * state listener and contextual toolbar selection stream.
 */
package com.ralrivio.android.home;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.android.contextual_toolbar.SelectionClearListener;
import com.ralrivio.android.features.FeatureManager;
import com.ralrivio.android.grid.GridPageListener;
import com.ralrivio.android.grid.GridScrollListener;
import com.ralrivio.android.grid.grid.GridSelectionListener;
import com.ralrivio.android.grid.grid.GridSelectionStream;
import com.ralrivio.android.home.bottom_nav.BottomNavInteractor;
import com.ralrivio.android.home.bottom_nav.GridStateStream;
import com.ralrivio.android.menu.MainMenuInteractor;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.post_analytics.PostAnalyticsScrollListener;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerHomeMainComponent implements HomeMainComponent {
  /**
   * Set in initialize and never null after build(). Every pass-through accessor and the inject
   * helper read from it.
   */
  private HomeMainBuilder.ParentComponent parentComponent;

  /**
   * Cached, so every interactor injected by this component receives the same presenter.
   */
  private Provider<HomeMainPresenter> homeMainPresenterProvider;

  private Provider<HomeMainInteractor.DrawerListener> drawerListenerProvider;

  private Provider<MainMenuInteractor.DrawerListener> menuDrawerListenerProvider;

  private Provider<HomeMainInteractor.NavigationListener> navigationListenerProvider;

  private Provider<BottomNavInteractor.NavigationListener> bottomNavNavigationListenerProvider;

  private DaggerHomeMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * drawerListenerProvider must be assigned before menuDrawerListenerProvider, and
   * navigationListenerProvider before bottomNavNavigationListenerProvider, because create captures
   * the field value at that moment. Assigning parentComponent after the presenter is harmless,
   * since the presenter factory does not use it.
   */
  private void initialize(final Builder builder) {
    this.homeMainPresenterProvider =
        DoubleCheck.provider(HomeMainModule_HomeMainPresenterFactory.create(builder.homeMainModule));
    this.parentComponent = builder.parentComponent;
    this.drawerListenerProvider =
        DoubleCheck.provider(HomeMainModule_DrawerListenerFactory.create(builder.homeMainModule));
    this.menuDrawerListenerProvider =
        DoubleCheck.provider(
            HomeMainModule_MenuDrawerListenerFactory.create(
                builder.homeMainModule, drawerListenerProvider));
    this.navigationListenerProvider =
        DoubleCheck.provider(
            HomeMainModule_NavigationListenerFactory.create(builder.homeMainModule));
    this.bottomNavNavigationListenerProvider =
        DoubleCheck.provider(
            HomeMainModule_BottomNavNavigationListenerFactory.create(
                builder.homeMainModule, navigationListenerProvider));
  }

  /**
   * The interactor returned by the helper is discarded; the argument itself is modified.
   */
  @Override
  public void inject(HomeMainInteractor homeMainView) {
    injectHomeMainInteractor(homeMainView);
  }

  /**
   * unumDatabase() and unumRoomDatabase() both forward to the parent's unumRoomDatabase(), so both
   * return whatever that call yields.
   */
  @Override
  public UnumRoomDatabase unumDatabase() {
    return Preconditions.checkNotNull(
        parentComponent.unumRoomDatabase(),
        "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Forwards to the parent's gridPageStreamBottom(), which returns a GridStateStream.
   */
  @Override
  public GridStateStream gridPageStream() {
    return Preconditions.checkNotNull(
        parentComponent.gridPageStreamBottom(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FeatureManager featureManager() {
    return Preconditions.checkNotNull(
        parentComponent.featureManager(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Navigator navigator() {
    return Preconditions.checkNotNull(
        parentComponent.navigator(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Session session() {
    return Preconditions.checkNotNull(
        parentComponent.session(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridPageListener gridPageListener() {
    return Preconditions.checkNotNull(
        parentComponent.gridPageListener(),
        "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Returns the grid.grid selection stream; the contextual_toolbar variant is returned by
   * contextualToolbarGridSelectionStream().
   */
  @Override
  public GridSelectionStream gridSelectionStream() {
    return Preconditions.checkNotNull(
        parentComponent.gridSelectionStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    return Preconditions.checkNotNull(
        parentComponent.componentActivity(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return Preconditions.checkNotNull(
        parentComponent.firebaseAnalytics(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public SelectionClearListener selectionClearListener() {
    return Preconditions.checkNotNull(
        parentComponent.selectionClearListener(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public com.ralrivio.android.contextual_toolbar.GridSelectionStream contextualToolbarGridSelectionStream() {
    return Preconditions.checkNotNull(
        parentComponent.contextualToolbarGridSelectionStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRetrofit unumRetrofit() {
    return Preconditions.checkNotNull(
        parentComponent.unumRetrofit(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRoomDatabase unumRoomDatabase() {
    return Preconditions.checkNotNull(
        parentComponent.unumRoomDatabase(),
        "Cannot return null from a non-@Nullable component method");
  }

  /**
   * Cached locally, and the same instance menuDrawerListener() is derived from.
   */
  @Override
  public HomeMainInteractor.DrawerListener drawerListener() {
    return drawerListenerProvider.get();
  }

  @Override
  public MainMenuInteractor.DrawerListener menuDrawerListener() {
    return menuDrawerListenerProvider.get();
  }

  /**
   * Cached, and built from the cached main navigation listener, which is itself not exposed by an
   * accessor here.
   */
  @Override
  public BottomNavInteractor.NavigationListener bottomNavNavigationListener() {
    return bottomNavNavigationListenerProvider.get();
  }

  @Override
  public GridScrollListener gridScrollListener() {
    return Preconditions.checkNotNull(
        parentComponent.gridScrollListener(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public PostAnalyticsScrollListener postAnalyticsScrollListener() {
    return Preconditions.checkNotNull(
        parentComponent.postAnalayticsScrollListener(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public ScrollStream scrollStream() {
    return Preconditions.checkNotNull(
        parentComponent.scrollStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public HomeMainStateStream homeMainStateStream() {
    return Preconditions.checkNotNull(
        parentComponent.stateStream(),
        "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridSelectionListener gridSelectionListener() {
    return Preconditions.checkNotNull(
        parentComponent.gridSelectionListener(),
        "Cannot return null from a non-@Nullable component method");
  }

  /**
   * The presenter is set first through the base interactor's injector, then the state listener,
   * then the selection stream. The last two are fetched from the parent on each call. If the
   * parent returns null, an exception stops the sequence and leaves the instance only partly
   * filled.
   */
  private HomeMainInteractor injectHomeMainInteractor(HomeMainInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, homeMainPresenterProvider.get());
    HomeMainInteractor_MembersInjector.injectHomeMainStateListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.stateListener(),
            "Cannot return null from a non-@Nullable component method"));
    HomeMainInteractor_MembersInjector.injectGridSelectionStream(
        instance,
        Preconditions.checkNotNull(
            parentComponent.contextualToolbarGridSelectionStream(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Both values are required. Each setter rejects null at once, and a later call overwrites an
   * earlier one.
   */
  public static final class Builder {
    private HomeMainBuilder.ParentComponent parentComponent;

    private HomeMainModule homeMainModule;

    private Builder() {}

    /**
     * homeMainModule is checked before parentComponent, so if both are missing the exception names
     * HomeMainModule.
     */
    public HomeMainComponent build() {
      if (homeMainModule == null) {
        throw new IllegalStateException(HomeMainModule.class.getCanonicalName()
            + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(HomeMainBuilder.ParentComponent.class.getCanonicalName()
            + " must be set");
      }
      return new DaggerHomeMainComponent(this);
    }

    public Builder homeMainModule(HomeMainModule homeMainModule) {
      this.homeMainModule = Preconditions.checkNotNull(homeMainModule);
      return this;
    }

    public Builder parentComponent(HomeMainBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
