/*
 * Home screen activity that builds its router from the dependency fragment's component and applies
 * theme changes on create and on every resume.
 */
package com.ralrivio.android.home

import android.os.Bundle
import android.view.ViewGroup
import com.ralrivio.android.network.ThemeChanger
import com.ralrivio.components.android.ComponentActivity

class HomeActivity: ComponentActivity<HomeDependencyFragment, HomeMainRouter>() {

    override fun createDependencyFragment(): HomeDependencyFragment {
        return HomeDependencyFragment()
    }

    override fun createRouter(parentViewGroup: ViewGroup): HomeMainRouter {
        // The dependency fragment's component must already exist when the router is created;
        // otherwise a NullPointerException is thrown.
        val component = dependencyFragment?.component ?: throw NullPointerException()
        return HomeMainBuilder(component, parentViewGroup).build()
    }

    override fun getTag(): String = "HomeActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // See if the theme needs to be changed at startup
        ThemeChanger.changeTheme(this)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only at startup.
        ThemeChanger.refreshTheme(this)
    }

}
