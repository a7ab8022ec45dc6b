/*
 * The two scroll directions ScrollManager publishes to home screen observers.
 */
package com.ralrivio.android.home

enum class ScrollState {
    UP,
    DOWN
}
