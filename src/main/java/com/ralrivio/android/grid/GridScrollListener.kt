/*
 * Callback that receives the current GridScrollState value.
 */
package com.ralrivio.android.grid

interface GridScrollListener {
    fun setState(state: GridScrollState)
}
