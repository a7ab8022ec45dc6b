/*
 * Navigates for the top navigation feature, using the activity and navigator that its component
 * exposes. restartActivity opens a new HomeActivity and closes the current one; showLogin asks the
 * navigator to open the login screen.
 */
package com.ralrivio.android.home.top_nav

import android.content.Intent
import com.ralrivio.android.home.HomeActivity
import com.ralrivio.components.ViewRouter

class TopNavRouter(view: TopNavView,
                            component: TopNavComponent,
                            interactor: TopNavInteractor) : ViewRouter<TopNavRouter, TopNavComponent, TopNavInteractor, TopNavView>(view, component, interactor) {

    fun restartActivity() {
        component.componentActivity().run {
            startActivity(Intent(this, HomeActivity::class.java))
            // Calling finish after startActivity keeps the old instance off the back stack.
            finish()
        }
    }

    fun showLogin() {
        component.componentActivity().run {
            component.navigator()
                    .goToLogin(this, true)
        }
    }

    override fun getThis(): TopNavRouter = this
}
