/*
 * Dagger module binding the Navigator interface to a single app-scoped UnumNavigator, so every
 * injection site shares it.
 */
package com.ralrivio.android.dagger

import com.ralrivio.android.base.di.AppScope
import com.ralrivio.android.base.navigation.Navigator
import com.ralrivio.android.navigation.UnumNavigator

import dagger.Module
import dagger.Provides

@Module
class NavigationModule {

    @AppScope
    @Provides
    fun navigator(): Navigator {
        return UnumNavigator()
    }
}
