/*
 * Dagger component for the home screen, scoped to HomeActivityScope, that takes bindings from
 * HomeDependencyFragment.ParentComponent and HomeModule. Its overrides are the provision methods
 * that HomeMainBuilder.ParentComponent requires, so HomeMainBuilder can be created from this
 * component.
 */
package com.ralrivio.android.home

import com.google.firebase.analytics.FirebaseAnalytics
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.contextual_toolbar.GridSelectionStream
import com.ralrivio.android.features.FeatureManager
import com.ralrivio.android.grid.grid.GridSelectionListener
import com.ralrivio.android.network.InstagramRetrofit
import com.ralrivio.android.network.UnumRetrofit
import com.ralrivio.components.android.ComponentActivity
import com.ralrivio.components.android.FragmentComponent
import dagger.Component

@HomeActivityScope
@Component(
        dependencies = [HomeDependencyFragment.ParentComponent::class],
        modules = [HomeModule::class])
interface HomeComponent: FragmentComponent<HomeComponent, HomeDependencyFragment>, HomeMainBuilder.ParentComponent {

    fun inject(activity: HomeActivity)

    override fun componentActivity(): ComponentActivity<*, *>
    override fun navigator(): Navigator
    override fun featureManager(): FeatureManager
    override fun gridSelectionListener(): GridSelectionListener
    override fun contextualToolbarGridSelectionStream(): GridSelectionStream
    /**
     * This is a separate type from the contextual toolbar GridSelectionStream above, told apart by
     * its package.
     */
    override fun gridSelectionStream(): com.ralrivio.android.grid.grid.GridSelectionStream
    override fun firebaseAnalytics(): FirebaseAnalytics
    override fun unumRetrofit(): UnumRetrofit
    /**
     * Not part of HomeMainBuilder's parent contract; exposed for direct consumers of this
     * component.
     */
    fun instagramRetrofit(): InstagramRetrofit

}
