/*
 * Defines the Dagger component built from CoreModule under CoreScope. The Application must be
 * handed to the builder before build(), and application() then returns that same instance.
 */
package com.ralrivio.android.base.di

import android.app.Application
import com.ralrivio.android.base.CoreApplicationComponent
import dagger.BindsInstance
import dagger.Component

@CoreScope
@Component(modules = [CoreModule::class])
interface CoreComponent : CoreApplicationComponent {

    fun application(): Application

    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): CoreComponent
    }
}
