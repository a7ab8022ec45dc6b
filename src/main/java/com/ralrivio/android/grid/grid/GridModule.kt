/*
 * Dagger module that provides the grid's objects in GridScope from the interactor, view and draft
 * id given to its constructor. The draft id is also published as a @Named("draftId") String, which
 * gridRefreshWorker receives back. The interactor is passed both to GridPresenter and to
 * GridRefreshWorker as their listener.
 */
package com.ralrivio.android.grid.grid

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.android.storage.UnumRoomDatabase

import dagger.Module
import dagger.Provides

import javax.inject.Named

/**
 * The interactor serves as both the GridPresenter.Listener and the GridRefreshWorker.Listener,
 * since GridInteractor implements both.
 */
@Module
class GridModule(
    val interactor: GridInteractor,
    val view: GridView,
    private val draftId: String
) {

    @GridScope
    @Provides
    fun GridPresenter(
        gridSelectionListener: GridSelectionListener,
        firebaseAnalytics: FirebaseAnalytics
    ): GridPresenter = GridPresenter(
        view,
        interactor,
        gridSelectionListener,
        firebaseAnalytics
    )

    @GridScope
    @Provides
    @Named("draftId")
    fun draftId(): String = draftId

    /**
     * Built from the database and Retrofit client that the enclosing component supplies.
     */
    @GridScope
    @Provides
    fun gridRepository(
        unumRoomDatabase: UnumRoomDatabase,
        unumRetrofit: UnumRetrofit
    ): GridRepository = GridRepository(unumRoomDatabase, unumRetrofit)

    @GridScope
    @Provides
    fun gridRefreshWorker(
        gridRepository: GridRepository,
        @Named("draftId") draftId: String
    ): GridRefreshWorker = GridRefreshWorker(
        gridRepository,
        draftId,
        interactor
    )
}
