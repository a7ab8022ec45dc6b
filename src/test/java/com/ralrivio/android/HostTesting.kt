package com.ralrivio.android

import android.content.Context
import androidx.work.Configuration
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor

/** What a device's system does for the app and Robolectric does not. */
object HostTesting {

    /**
     * The manifest's WorkManager initializer: Robolectric runs no ContentProvider. WorkManager keeps
     * its instance in a static that outlives each test's application, so it is replaced, not added.
     */
    fun initWorkManager(app: Context) {
        val configuration = Configuration.Builder().build()
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, configuration,
                WorkManagerTaskExecutor(configuration.taskExecutor)))
    }
}
