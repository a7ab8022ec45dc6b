/*
 * Injects a ContextualToolbarInteractor, using a module for the presenter and grid service. A
 * parent component supplies the retrofit, the room database, the selection clear listener and the
 * grid selection stream. The builder must be given both the module and the parent, or build()
 * throws IllegalStateException. initialize wraps the presenter factory so one presenter is made
 * per component and reused. The grid service and the parent values are requested again on every
 * inject call.
 */
package com.ralrivio.android.contextual_toolbar;

import com.ralrivio.components.ViewInteractor_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerContextualToolbarComponent implements ContextualToolbarComponent {
    private ContextualToolbarModule contextualToolbarModule;

    private ContextualToolbarBuilder.ParentComponent parentComponent;

    private Provider<ContextualToolbarPresenter> ContextualToolbarPresenterProvider;

    private DaggerContextualToolbarComponent(Builder builder) {
        initialize(builder);
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Built anew on each call. For example, injecting two interactors calls
     * parentComponent.unumRetrofit() and the module's gridService twice. A null retrofit from the
     * parent throws NullPointerException before the module is called.
     */
    private GridService getGridService() {
        return ContextualToolbarModule_GridServiceFactory.proxyGridService(contextualToolbarModule, Preconditions.checkNotNull(parentComponent.unumRetrofit(), "Cannot return null from a non-@Nullable component method"));
    }

    private void initialize(final Builder builder) {
        // DoubleCheck makes the presenter lazy and single per component, so every interactor
        // injected by this component gets the same presenter. It reads the module from the
        // builder, so it does not depend on the field set on the next line.
        this.ContextualToolbarPresenterProvider = DoubleCheck.provider(ContextualToolbarModule_ContextualToolbarPresenterFactory.create(builder.contextualToolbarModule));
        this.contextualToolbarModule = builder.contextualToolbarModule;
        this.parentComponent = builder.parentComponent;
    }

    @Override
    public void inject(ContextualToolbarInteractor contextualToolbarInteractor) {
        injectContextualToolbarInteractor(contextualToolbarInteractor);
    }

    private ContextualToolbarInteractor injectContextualToolbarInteractor(
            ContextualToolbarInteractor instance) {
        // The presenter is set through the ViewInteractor injector rather than this package's
        // helpers. Each parent value below is null-checked and throws NullPointerException if the
        // parent returns null.
        ViewInteractor_MembersInjector.injectPresenter(instance, ContextualToolbarPresenterProvider.get());
        ContextualToolbarInteractor_MembersInjector.injectGridService(instance, getGridService());
        ContextualToolbarInteractor_MembersInjector.injectUnumRoomDatabase(instance, Preconditions.checkNotNull(parentComponent.unumRoomDatabase(), "Cannot return null from a non-@Nullable component method"));
        ContextualToolbarInteractor_MembersInjector.injectSelectionClearListener(instance, Preconditions.checkNotNull(parentComponent.selectionClearListener(), "Cannot return null from a non-@Nullable component method"));
        ContextualToolbarInteractor_MembersInjector.injectGridSelectionStream(instance, Preconditions.checkNotNull(parentComponent.contextualToolbarGridSelectionStream(), "Cannot return null from a non-@Nullable component method"));
        return instance;
    }

    public static final class Builder {
        private ContextualToolbarModule contextualToolbarModule;

        private ContextualToolbarBuilder.ParentComponent parentComponent;

        private Builder() {
        }

        public Builder contextualToolbarModule(ContextualToolbarModule contextualToolbarModule) {
            this.contextualToolbarModule = Preconditions.checkNotNull(contextualToolbarModule);
            return this;
        }

        public Builder parentComponent(ContextualToolbarBuilder.ParentComponent parentComponent) {
            this.parentComponent = Preconditions.checkNotNull(parentComponent);
            return this;
        }

        public ContextualToolbarComponent build() {
            if (this.contextualToolbarModule == null) {
                throw new IllegalStateException(ContextualToolbarModule.class.getCanonicalName() + " must be set");
            }
            if (this.parentComponent == null) {
                throw new IllegalStateException(ContextualToolbarBuilder.ParentComponent.class.getCanonicalName() + " must be set");
            }
            return new DaggerContextualToolbarComponent(this);
        }
    }
}
