/*
 * Moshi reads a history JSON object here through its single filler field.
 */
package com.ralrivio.android.base.data.model.grid.response

data class History(val filler : String)
