/*
 * Supplies toolbar bindings: one presenter per component scope, built from the module's view and
 * interactor, and a GridService created from the shared Retrofit instance.
 */
package com.ralrivio.android.contextual_toolbar

import com.ralrivio.android.network.UnumRetrofit

import dagger.Module
import dagger.Provides

@Module
class ContextualToolbarModule(
        val interactor: ContextualToolbarInteractor,
        val view: ContextualToolbarView) {

    @ContextualToolbarScope
    @Provides
    fun ContextualToolbarPresenter(): ContextualToolbarPresenter {
        return ContextualToolbarPresenter(view, interactor)
    }

    @Provides
    fun gridService(unumRetrofit: UnumRetrofit): GridService {
        return unumRetrofit.retrofit.create(GridService::class.java)
    }

}
