/*
 * The two content modes the home screen switches between.
 */
package com.ralrivio.android.home

enum class HomeMainState {
    GRID,
    ANALYTICS
}
