/*
 * Shows the splash layout and injects this activity's dependencies in onCreate, before onResume
 * needs featureManager. On every resume it refreshes feature flags, then goes home whether the
 * refresh succeeds or fails, passing the "grid_refactor" flag, and finishes itself.
 */
package com.ralrivio.android.ui.home

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.ralrivio.android.R
import com.ralrivio.android.UnumApplication
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.features.FeatureManager
import javax.inject.Inject

class SplashActivity : AppCompatActivity() {

    @Inject
    lateinit var featureManager: FeatureManager

    @Inject
    lateinit var navigator: Navigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        UnumApplication.instance.mainApplicationComponent().inject(this)
    }

    override fun onResume() {
        super.onResume()
        featureManager.refreshFeatures(object : FeatureManager.FeatureRefreshListener {
            override fun onSuccess() {
                goToHome()
            }
            override fun onFailure() {
                // Failure also goes home, so a failed refresh never leaves the user on the splash
                // screen; the flag is then read from whatever state featureManager already holds.
                goToHome()
            }
        })
    }

    private fun goToHome() {
        navigator.goToHome(this, featureManager.isEnabled("grid_refactor"))
        finish()
    }
}
