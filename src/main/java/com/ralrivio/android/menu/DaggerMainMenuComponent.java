/*
 * Assembles the main menu component from a MainMenuModule and a parent component, and fills a
 * MainMenuInteractor's fields on request. The builder must receive both inputs before build.
 * initialize then wraps the module's presenter factory in a caching provider and keeps the parent
 * component. Each inject call writes the presenter plus four values taken from the parent.
 */
package com.ralrivio.android.menu;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerMainMenuComponent implements MainMenuComponent {
  // DoubleCheck keeps the first presenter the factory returns, so every inject call on one
  // component gets that same presenter instance.
  private Provider<MainMenuPresenter> MainMenuPresenterProvider;
  private MainMenuBuilder.ParentComponent parentComponent;

  private DaggerMainMenuComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    this.MainMenuPresenterProvider =
        DoubleCheck.provider(MainMenuModule_MainMenuPresenterFactory.create(builder.mainMenuModule));
    this.parentComponent = builder.parentComponent;
  }

  @Override
  public void inject(MainMenuInteractor interactor) {
    injectMainMenuInteractor(interactor);
  }

  private MainMenuInteractor injectMainMenuInteractor(MainMenuInteractor instance) {
    ViewInteractor_MembersInjector.injectPresenter(instance, MainMenuPresenterProvider.get());
    // Each parent value is checked on its own. A null from the parent component throws
    // NullPointerException with this message, and any fields already written on the instance, such
    // as the presenter, stay set.
    MainMenuInteractor_MembersInjector.injectComponentActivity(instance, Preconditions.checkNotNull(parentComponent.componentActivity(), "Cannot return null from a non-@Nullable component method"));
    MainMenuInteractor_MembersInjector.injectFeatureManager(instance, Preconditions.checkNotNull(parentComponent.featureManager(), "Cannot return null from a non-@Nullable component method"));
    MainMenuInteractor_MembersInjector.injectNavigator(instance, Preconditions.checkNotNull(parentComponent.navigator(), "Cannot return null from a non-@Nullable component method"));
    MainMenuInteractor_MembersInjector.injectDrawerListener(instance, Preconditions.checkNotNull(parentComponent.menuDrawerListener(), "Cannot return null from a non-@Nullable component method"));
    return instance;
  }

  public static final class Builder {
    private MainMenuModule mainMenuModule;
    private MainMenuBuilder.ParentComponent parentComponent;

    private Builder() {}

    /**
     * Both setters must run first. A missing module or parent fails here with an
     * IllegalStateException that names the missing type.
     */
    public MainMenuComponent build() {
      if (mainMenuModule == null) {
        throw new IllegalStateException(MainMenuModule.class.getCanonicalName() + " must be set");
      }
      if (parentComponent == null) {
        throw new IllegalStateException(MainMenuBuilder.ParentComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerMainMenuComponent(this);
    }

    /**
     * Rejects null at once and returns this builder so calls can be chained.
     */
    public Builder mainMenuModule(MainMenuModule mainMenuModule) {
      this.mainMenuModule = Preconditions.checkNotNull(mainMenuModule);
      return this;
    }

    public Builder parentComponent(MainMenuBuilder.ParentComponent parentComponent) {
      this.parentComponent = Preconditions.checkNotNull(parentComponent);
      return this;
    }
  }
}
