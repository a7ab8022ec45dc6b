/*
 * Supplies a ContextualToolbarPresenter by calling the module's ContextualToolbarPresenter method
 * on each get(), with no caching of its own. The static proxy rejects a null result from the
 * module with a NullPointerException carrying the given message, so callers never receive null.
 */
package com.ralrivio.android.contextual_toolbar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextualToolbarModule_ContextualToolbarPresenterFactory implements Factory<ContextualToolbarPresenter> {
    private final ContextualToolbarModule module;

    public ContextualToolbarModule_ContextualToolbarPresenterFactory(ContextualToolbarModule module) {
        this.module = module;
    }

    @Override
    public ContextualToolbarPresenter get() {
        return provideInstance(module);
    }

    /**
     * Static so a component can build the presenter without holding a factory object.
     */
    public static ContextualToolbarPresenter provideInstance(ContextualToolbarModule module) {
        return proxyContextualToolbarPresenter(module);
    }

    public static ContextualToolbarModule_ContextualToolbarPresenterFactory create(
        ContextualToolbarModule module) {
        return new ContextualToolbarModule_ContextualToolbarPresenterFactory(module);
    }

    public static ContextualToolbarPresenter proxyContextualToolbarPresenter(ContextualToolbarModule instance) {
        return Preconditions.checkNotNull(instance.ContextualToolbarPresenter(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
