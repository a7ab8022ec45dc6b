/*
 * Dagger component for the login activity, built from LoginModule and the parent dependencies; it
 * also acts as the parent that LoginMainBuilder needs.
 */
package com.ralrivio.android.login

import com.ralrivio.components.android.FragmentComponent
import dagger.Component

@LoginActivityScope
@Component(
        modules = [LoginModule::class],
        dependencies = [LoginDependencyFragment.ParentComponent::class])
interface LoginComponent : FragmentComponent<LoginComponent, LoginDependencyFragment>, LoginMainBuilder.ParentComponent {

    fun inject(loginActivity: LoginActivity)
}
