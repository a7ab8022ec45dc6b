/*
 * On activation, refreshes feature flags in the background and then, on success or failure alike,
 * opens the home screen through the injected navigator and finishes the activity. goToHome reads
 * the lateinit fields, so they must be injected before the refresh completes or the access throws.
 */
package com.ralrivio.android.login.splash

import com.uber.autodispose.AutoDispose
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.components.ViewInteractor
import com.ralrivio.components.android.ComponentActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class LoginSplashInteractor :
    ViewInteractor<LoginSplashRouter, LoginSplashComponent, LoginSplashInteractor, LoginSplashPresenter>() {
    @Inject
    lateinit var navigator: Navigator
    @Inject
    lateinit var componentActivity: ComponentActivity<*, *>
    @Inject
    lateinit var featureManager: FeatureManager

    /**
     * The refresh runs on the io scheduler and its result arrives on the main thread, so
     * navigation and finish run there; AutoDispose ends the subscription with this interactor, so
     * no navigation follows disposal.
     */
    override fun didBecomeActive() {
        super.didBecomeActive()

        // Go home whether or not the feature refresh succeeds
        featureManager.refreshFeaturesCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable<Any>(this))
            .subscribe({
                goToHome()
            }, { goToHome() })
    }

    private fun goToHome() {
        // The flag is read after the refresh ends, so after a successful refresh it reflects the
        // refreshed values.
        navigator.goToHome(componentActivity, featureManager.isEnabled("grid_refactor"))
        componentActivity.finish()
    }
}
