/*
 * Dagger module that puts the given ComponentActivity into the graph, scoped to
 * LoginActivityScope.
 */
package com.ralrivio.android.login

import com.ralrivio.components.android.ComponentActivity
import dagger.Module
import dagger.Provides

@Module
class LoginModule(val componentActivity: ComponentActivity<*, *>) {

    @LoginActivityScope
    @Provides
    fun componentActivity(): ComponentActivity<*, *> = componentActivity
}
