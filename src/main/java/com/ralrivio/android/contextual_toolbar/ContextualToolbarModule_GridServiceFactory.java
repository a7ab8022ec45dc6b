/*
 * Supplies a GridService built by the module's gridService method from an UnumRetrofit. Each get()
 * pulls an UnumRetrofit from its provider and asks the module again, so nothing is cached here.
 * Whether the same service comes back depends on the module and the provider.
 */
package com.ralrivio.android.contextual_toolbar;

import com.ralrivio.android.network.UnumRetrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextualToolbarModule_GridServiceFactory implements Factory<GridService> {
    private final ContextualToolbarModule module;

    private final Provider<UnumRetrofit> unumRetrofitProvider;

    public ContextualToolbarModule_GridServiceFactory(ContextualToolbarModule module,
            Provider<UnumRetrofit> unumRetrofitProvider) {
        this.module = module;
        this.unumRetrofitProvider = unumRetrofitProvider;
    }

    @Override
    public GridService get() {
        return provideInstance(module, unumRetrofitProvider);
    }

    public static GridService provideInstance(ContextualToolbarModule module,
        Provider<UnumRetrofit> unumRetrofitProvider) {
        return proxyGridService(module, unumRetrofitProvider.get());
    }

    public static ContextualToolbarModule_GridServiceFactory create(ContextualToolbarModule module,
        Provider<UnumRetrofit> unumRetrofitProvider) {
        return new ContextualToolbarModule_GridServiceFactory(module, unumRetrofitProvider);
    }

    /**
     * Takes an already resolved UnumRetrofit so a component can pass its own. A null service from
     * the module throws NullPointerException instead of being returned.
     */
    public static GridService proxyGridService(ContextualToolbarModule instance,
            UnumRetrofit unumRetrofit) {
        return Preconditions.checkNotNull(instance.gridService(unumRetrofit), "Cannot return null from a non-@Nullable @Provides method");
    }
}
