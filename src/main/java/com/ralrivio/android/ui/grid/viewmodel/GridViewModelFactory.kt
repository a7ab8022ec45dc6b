/*
 * Builds GridViewModel instances for ViewModelProvider, passing on the fragment, application, grid
 * id and main flag it was given plus interactors it wires up itself. The interactors are created
 * once, when the factory is constructed, so every view model this factory creates shares the same
 * instances.
 */
package com.ralrivio.android.ui.grid.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.ralrivio.android.ui.grid.interactor.GridInteractor
import com.ralrivio.android.ui.grid.interactor.InstagramInteractor
import com.ralrivio.android.ui.grid.repository.GridRepository
import com.ralrivio.android.ui.grid.repository.InstagramRepository
import com.ralrivio.android.ui.grid.widget.GridFragment
import com.ralrivio.android.ui.grid.worker.MediaWorkManager
import com.ralrivio.android.ui.payments.interactor.PaymentInteractor
import com.ralrivio.android.ui.payments.repository.PaymentRepository

class GridViewModelFactory(
    private val gridFragment: GridFragment,
    private val application: Application,
    private val gridId: String,
    private val isMain: Boolean
) : ViewModelProvider.Factory {

    private val instagramInteractor = InstagramInteractor(InstagramRepository(application))
    private val gridWorkManager = MediaWorkManager()
    /**
     * GridInteractor receives the gridWorkManager field itself rather than a new MediaWorkManager.
     */
    private val gridInteractor = GridInteractor(
        GridRepository(application),
        gridWorkManager
    )
    private val paymentInteractor = PaymentInteractor(PaymentRepository(application))

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // True for GridViewModel or any of its supertypes, such as ViewModel; the unchecked cast
        // to T relies on this check.
        if (modelClass.isAssignableFrom(GridViewModel::class.java)) {
            return GridViewModel(
                gridFragment,
                application,
                gridId,
                isMain,
                instagramInteractor,
                gridInteractor,
                paymentInteractor
            ) as T
        }
        // Any other requested class ends in IllegalArgumentException.
        throw IllegalArgumentException("Must be DraftsViewModel class")
    }
}
