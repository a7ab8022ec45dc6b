/*
 * Abstract Application base that publishes itself as a process-wide singleton in onCreate and
 * builds the Dagger core component on first access; subclasses supply the media list and the main
 * component.
 */
package com.ralrivio.android.base

import android.app.Application
import android.content.Context
import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.di.DaggerCoreComponent

abstract class BaseApplication : Application() {

    companion object {
        /**
         * Assigned only in onCreate, so reading instance or context before then throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: BaseApplication
            private set

        val context: Context
            get() = instance
    }

    abstract val mediaList: List<Media>?

    abstract fun mainApplicationComponent(): MainApplicationComponent

    val coreApplicationComponent: CoreApplicationComponent by lazy {
        DaggerCoreComponent
            .builder()
            .application(this)
            .build()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
