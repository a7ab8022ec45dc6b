/*
 * Wires a TopNavInteractor's dependencies and passes two of the parent component's bindings
 * through to callers. The presenter and an SQLiteDatabase are built from TopNavModule and memoized
 * with DoubleCheck. The database factory needs the activity, which it reads lazily from the parent
 * through the nested ComponentActivityProvider. Analytics, activity and drawer listener come
 * straight from the parent on each injection, and componentActivity() and navigator() return
 * parent values after a null check. The Builder must get both the module and the parent before
 * build.
 */
package com.ralrivio.android.home.top_nav;

import android.database.sqlite.SQLiteDatabase;

import com.ralrivio.android.base.navigation.Navigator;
import com.ralrivio.components.ViewInteractor_MembersInjector;
import com.ralrivio.components.android.ComponentActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerTopNavComponent implements TopNavComponent {
  private Provider<TopNavPresenter> TopNavPresenterProvider;

  private ComponentActivityProvider componentActivityProvider;

  private Provider<SQLiteDatabase> databaseProvider;

  private TopNavBuilder.ParentComponent parentComponent;

  private DaggerTopNavComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.TopNavPresenterProvider = DoubleCheck.provider(TopNavModule_TopNavPresenterFactory.create(builder.topNavModule));
    // Must be created before databaseProvider, because the database factory captures this
    // provider. It reads builder.parentComponent itself, so it does not depend on the
    // parentComponent field assigned two lines below.
    this.componentActivityProvider = new ComponentActivityProvider(builder.parentComponent);
    // The module's database call runs once, on the first get, using the activity the parent
    // returns at that moment; later injections reuse that same SQLiteDatabase.
    this.databaseProvider = DoubleCheck.provider(TopNavModule_DatabaseFactory.create(builder.topNavModule, componentActivityProvider));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(TopNavInteractor topNavInteractor) {
    injectTopNavInteractor(topNavInteractor);
  }

  @Override
  public ComponentActivity<?, ?> componentActivity() {
    // Not cached: every call asks the parent again and throws NullPointerException if it returns
    // null.
    return Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method");
  }

  @Override
  public Navigator navigator() {
    return Preconditions.checkNotNull(parentComponent.navigator(), "Cannot return null from a non-@Nullable component method");
  }

  private TopNavInteractor injectTopNavInteractor(TopNavInteractor instance) {
    // The presenter is injected first, then the database, so the first injection triggers the
    // module's database call. The activity here comes from the parent directly, not through
    // componentActivityProvider, though both apply the same null check.
    ViewInteractor_MembersInjector.injectPresenter(instance, TopNavPresenterProvider.get());
    TopNavInteractor_MembersInjector.injectDatabase(instance, databaseProvider.get());
    TopNavInteractor_MembersInjector.injectFirebaseAnalytics(instance, Preconditions.checkNotNull(parentComponent.firebaseAnalytics(), "Cannot return null from a non-@Nullable component method"));
    TopNavInteractor_MembersInjector.injectComponentActivity(instance, Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method"));
    TopNavInteractor_MembersInjector.injectDrawerListener(instance, Preconditions.checkNotNull(parentComponent.drawerListener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private TopNavBuilder.ParentComponent parentComponent;

    private TopNavModule topNavModule;

    private Builder() {
    }

    /**
     * build throws IllegalStateException if either the module or the parent is missing, checking
     * the module first.
     */
    public TopNavComponent build() {
      if (topNavModule == null) {
        throw new IllegalStateException(TopNavModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(TopNavBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerTopNavComponent(this);
    }

    public Builder topNavModule(TopNavModule topNavModule) {
      this.topNavModule = Preconditions.checkNotNull(topNavModule);
      return this;
    }

    public Builder parentComponent(TopNavBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }

  /**
   * Adapts the parent's componentActivity() into a Provider so TopNavModule_DatabaseFactory can
   * take it as a dependency; each get calls the parent again.
   */
  private static class ComponentActivityProvider implements Provider<ComponentActivity<?, ?>> {
    private final TopNavBuilder.ParentComponent parentComponent;

    ComponentActivityProvider(TopNavBuilder.ParentComponent parentComponent) {
      this.parentComponent = parentComponent;
    }

    @Override
    public ComponentActivity<?, ?> get() {
      return Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
