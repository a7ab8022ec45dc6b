/*
 * Wires a GridMainInteractor to the objects it needs. A Builder collects a GridMainModule and a
 * parent component, and build() rejects the build if either one is missing. The constructor then
 * turns the module into a cached presenter provider. inject() writes the presenter, activity,
 * session and page listener into the interactor. The accessor methods pass parent objects straight
 * through. Only the presenter is held by this component; every value taken from the parent is
 * fetched anew on each call and checked for null.
 */
package com.ralrivio.android.grid;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ralrivio.android.grid.grid.GridSelectionListener;
import com.ralrivio.android.grid.grid.GridSelectionStream;
import com.ralrivio.android.network.UnumRetrofit;
import com.ralrivio.android.network.session.Session;
import com.ralrivio.android.storage.UnumRoomDatabase;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerGridMainComponent implements GridMainComponent {
  /**
   * Wrapped in DoubleCheck, so the module's GridMainPresenter() method runs at most once per
   * component. Every interactor injected through the same component receives that one presenter.
   */
  private Provider<GridMainPresenter> gridMainPresenterProvider;

  private GridMainBuilder.ParentComponent parentComponent;

  private DaggerGridMainComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // Runs from the private constructor, so the provider exists before inject() can be reached.
    // The module object is captured here, so setting a different module on the Builder afterwards
    // does not affect this component.
    this.gridMainPresenterProvider =
        DoubleCheck.provider(GridMainModule_GridMainPresenterFactory.create(builder.gridMainModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(GridMainInteractor interactor) {
    injectGridMainInteractor(interactor);
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    // Each accessor forwards to the parent on every call and caches nothing. If the parent returns
    // null, Preconditions throws a NullPointerException with this message instead of passing null
    // on to whatever depends on it.
    return Preconditions.checkNotNull(
        parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public FirebaseAnalytics firebaseAnalytics() {
    return Preconditions.checkNotNull(
        parentComponent.firebaseAnalytics(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridScrollListener gridScrollListener() {
    return Preconditions.checkNotNull(
        parentComponent.gridScrollListener(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridSelectionListener gridSelectionListener() {
    return Preconditions.checkNotNull(
        parentComponent.gridSelectionListener(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Session session() {
    return Preconditions.checkNotNull(
        parentComponent.session(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRoomDatabase unumRoomDatabase() {
    return Preconditions.checkNotNull(
        parentComponent.unumRoomDatabase(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public UnumRetrofit unumRetrofit() {
    return Preconditions.checkNotNull(
        parentComponent.unumRetrofit(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public GridSelectionStream gridSelectionStream() {
    return Preconditions.checkNotNull(
        parentComponent.gridSelectionStream(), "Cannot return null from a non-@Nullable component method");
  }

  private GridMainInteractor injectGridMainInteractor(GridMainInteractor instance) {
    // The cached presenter is written first, through ViewInteractor_MembersInjector rather than
    // this package's injector. The activity, session and page listener follow, each fetched from
    // the parent and null-checked at the moment of injection.
    ViewInteractor_MembersInjector.injectPresenter(instance, gridMainPresenterProvider.get());
    GridMainInteractor_MembersInjector.injectComponentActivity(
        instance,
        Preconditions.checkNotNull(
            parentComponent.componentActivity(),
            "Cannot return null from a non-@Nullable component method"));
    GridMainInteractor_MembersInjector.injectSession(
        instance,
        Preconditions.checkNotNull(
            parentComponent.session(),
            "Cannot return null from a non-@Nullable component method"));
    GridMainInteractor_MembersInjector.injectGridPageListener(
        instance,
        Preconditions.checkNotNull(
            parentComponent.gridPageListener(),
            "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  /**
   * Both setters reject null immediately, so build() can only fail when a setter was never called.
   * A setter may be called again to replace its earlier value at any point before build().
   */
  public static final class Builder {
    private GridMainModule gridMainModule;

    private GridMainBuilder.ParentComponent parentComponent;

    private Builder() {}

    public GridMainComponent build() {
      if (gridMainModule == null) {
        throw new IllegalStateException(GridMainModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(
            GridMainBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerGridMainComponent(this);
    }

    public Builder gridMainModule(GridMainModule gridMainModule) {
      this.gridMainModule = Preconditions.checkNotNull(gridMainModule);
      return this;
    }

    public Builder parentComponent(GridMainBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
