/*
 * Swaps a single child screen inside parentViewGroup. Each route method first detaches the current
 * child, then builds the login, web or splash screen from this router's component. It then adds
 * the new view and dispatches attach, so one child is held at a time.
 */
package com.ralrivio.android.login

import android.view.ViewGroup
import com.ralrivio.android.login.login.LoginLoginBuilder
import com.ralrivio.android.login.splash.LoginSplashBuilder
import com.ralrivio.android.login.web.LoginWebBuilder
import com.ralrivio.components.Router
import com.ralrivio.components.ViewRouter

class LoginMainRouter(component: LoginMainComponent, interactor: LoginMainInteractor, private val parentViewGroup: ViewGroup) : Router<LoginMainRouter, LoginMainComponent, LoginMainInteractor>(component, interactor) {

    override fun getThis() = this

    /**
     * Holds the attached child. It is null before the first route and briefly during each swap.
     */
    private var child: ViewRouter<*, *, *, *>? = null

    internal fun routeToLogin() {
        // Detaching first keeps at most one child view in parentViewGroup. Without this step,
        // repeated routes would stack views and leave old children attached.
        detachChild()
        child = LoginLoginBuilder(component, parentViewGroup).build()
        child?.let {
            parentViewGroup.addView(it.view)
            it.dispatchAttach()
        }
    }

    internal fun routeToWeb() {
        detachChild()
        child = LoginWebBuilder(component, parentViewGroup).build()
        child?.let {
            parentViewGroup.addView(it.view)
            it.dispatchAttach()
        }
    }

    internal fun routeToSplash() {
        detachChild()
        child = LoginSplashBuilder(component, parentViewGroup).build()
        child?.let {
            parentViewGroup.addView(it.view)
            it.dispatchAttach()
        }
    }

    private fun detachChild() {
        child?.let {
            parentViewGroup.removeView(it.view)
            it.dispatchDetach()
        }
        child = null
    }
}
