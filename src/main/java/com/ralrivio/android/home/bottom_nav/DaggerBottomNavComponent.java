/*
 * Wires a BottomNavInteractor's dependencies: the presenter comes from BottomNavModule, and the
 * other eight fields come from methods of the parent component. A Builder must receive both the
 * module and the parent component before build. initialize then wraps the presenter factory in
 * DoubleCheck, so one presenter is made and reused for the component's life. inject writes each
 * field through the static setters of BottomNavInteractor_MembersInjector, checking every parent
 * value for null first.
 */
package com.ralrivio.android.home.bottom_nav;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBottomNavComponent implements BottomNavComponent {
  private Provider<BottomNavPresenter> BottomNavPresenterProvider;

  private BottomNavBuilder.ParentComponent parentComponent;

  private DaggerBottomNavComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck memoizes the factory, so the module's BottomNavPresenter() runs at most once per
    // component, and every interactor injected by this component gets that same presenter.
    this.BottomNavPresenterProvider = DoubleCheck.provider(BottomNavModule_BottomNavPresenterFactory.create(builder.bottomNavModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(BottomNavInteractor bottomNavInteractor) {
    injectBottomNavInteractor(bottomNavInteractor);
  }

  /**
   * Parent methods are called again on every injection, not cached. A null from any of them throws
   * NullPointerException with the message shown, and the fields set before it stay filled. Some
   * names differ: gridPageStream feeds gridStateStream, unumDatabase feeds unumRoomDatabase, and
   * bottomNavNavigationListener feeds listener.
   */
  private BottomNavInteractor injectBottomNavInteractor(BottomNavInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, BottomNavPresenterProvider.get());
    BottomNavInteractor_MembersInjector.injectComponentActivity(instance, Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectScrollStream(instance, Preconditions.checkNotNull(parentComponent.scrollStream(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectListener(instance, Preconditions.checkNotNull(parentComponent.bottomNavNavigationListener(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectHomeMainStateStream(instance, Preconditions.checkNotNull(parentComponent.homeMainStateStream(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectNavigator(instance, Preconditions.checkNotNull(parentComponent.navigator(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectUnumRoomDatabase(instance, Preconditions.checkNotNull(parentComponent.unumDatabase(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectGridStateStream(instance, Preconditions.checkNotNull(parentComponent.gridPageStream(), "Cannot return null from a non-@Nullable component method"));
    BottomNavInteractor_MembersInjector.injectSession(instance, Preconditions.checkNotNull(parentComponent.session(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private BottomNavBuilder.ParentComponent parentComponent;

    private BottomNavModule bottomNavModule;

    private Builder() {
    }

    /**
     * Both inputs are required; build throws IllegalStateException naming the first one missing,
     * checking the module before the parent.
     */
    public BottomNavComponent build() {
      if (bottomNavModule == null) {
        throw new IllegalStateException(BottomNavModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(BottomNavBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerBottomNavComponent(this);
    }

    /**
     * Null is rejected here with NullPointerException, so a set value is never null when build
     * checks it; calling this again replaces the earlier module.
     */
    public Builder bottomNavModule(BottomNavModule bottomNavModule) {
      this.bottomNavModule = Preconditions.checkNotNull(bottomNavModule);
      return this;
    }

    public Builder parentComponent(BottomNavBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
