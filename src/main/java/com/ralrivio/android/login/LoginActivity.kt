/*
 * Hosts the login flow: it supplies the dependency fragment and builds the root LoginMainRouter
 * from that fragment's component.
 */
package com.ralrivio.android.login

import android.view.ViewGroup
import com.ralrivio.components.android.ComponentActivity

class LoginActivity : ComponentActivity<LoginDependencyFragment, LoginMainRouter>() {

    override fun getTag() = "LoginActivity"

    override fun createDependencyFragment() = LoginDependencyFragment()

    override fun createRouter(parentViewGroup: ViewGroup): LoginMainRouter {
        // Throws if the dependency fragment or its component is not set yet.
        val component =
                LoginMainBuilder(dependencyFragment?.component!!,
                        parentViewGroup)
        return component.build()
    }

    companion object {
        const val SKIP_LOGIN = "SKIP_LOGIN"
    }
}
