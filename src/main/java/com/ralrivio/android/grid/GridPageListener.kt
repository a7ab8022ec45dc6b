/*
 * Receives the draft id of the page the pager selected.
 */
package com.ralrivio.android.grid

interface GridPageListener {
    fun onPageSelected(draftId: String)
}
