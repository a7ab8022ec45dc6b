/*
 * The two scroll directions passed to GridScrollListener.setState.
 */
package com.ralrivio.android.grid

enum class GridScrollState {
    UP, DOWN
}
