/*
 * Base class for unit tests that, once per test class, replaces the Rx main-thread and io
 * schedulers with trampoline so scheduled work runs on the calling thread.
 */
package com.ralrivio.android.basetest

import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.BeforeClass

open class BaseTest {

    companion object {


        @kotlin.jvm.JvmStatic
        @BeforeClass
        fun setupClass() {
            RxAndroidPlugins.setInitMainThreadSchedulerHandler { Schedulers.trampoline() }
            RxJavaPlugins.setInitIoSchedulerHandler { Schedulers.trampoline() }
        }

    }

}
