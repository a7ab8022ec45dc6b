/*
 * Forwards throwables to Crashlytics non-fatal logging through an instance method.
 */
package com.ralrivio.android.base

import com.crashlytics.android.Crashlytics

class CrashlyticsWrapper {
    fun logException(throwable: Throwable) {
        Crashlytics.logException(throwable)
    }
}
