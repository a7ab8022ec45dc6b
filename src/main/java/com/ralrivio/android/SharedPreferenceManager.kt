/*
 * Counts calls to shouldShowAppRunCount in private shared preferences and returns true once per
 * cycle of REMINDER_FREQUENCY calls. Each call reads the stored counter and writes the next value.
 */
package com.ralrivio.android

import android.content.Context
import android.content.SharedPreferences

class SharedPreferenceManager(private val context: Context) {

    private val sharedPreferences: SharedPreferences by lazy {
        context.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    }

    private fun getAppRunCount(): Int {
        return sharedPreferences.getInt(APP_RUN_COUNT, -1)
    }


    private fun putAppRunCount(appRunCount: Int) {
        sharedPreferences.edit().putInt(APP_RUN_COUNT, appRunCount).apply()
    }

    /**
     * With a frequency of 8, the first call finds -1 and stores 1. Later calls step the counter up
     * to 7, and the next stores (7+1)%8 = 0. The call after that, the ninth, sees 0, returns true
     * and restarts at 1. From then on, true comes every eighth call.
     */
    fun shouldShowAppRunCount(): Boolean{
        val appRunCount = getAppRunCount()

        when {
            appRunCount == -1 -> {
                putAppRunCount(1)
            }
            appRunCount % REMINDER_FREQUENCY == 0 -> {
                putAppRunCount(1)
                return true
            }
            else -> {
                val reminderCount = (appRunCount + 1) % REMINDER_FREQUENCY
                putAppRunCount(reminderCount)
            }
        }

        return false
    }

    companion object {
        private const val SHARED_PREFERENCE_NAME = "UNUM_PREF"
        private const val APP_RUN_COUNT = "APP_RUN_COUNT"
        private const val REMINDER_FREQUENCY = 8
    }
}
