/*
 * Write side of the home state, called by the navigation listener when the content switches.
 */
package com.ralrivio.android.home

interface HomeMainStateListener {
    fun setState(state: HomeMainState)
}
