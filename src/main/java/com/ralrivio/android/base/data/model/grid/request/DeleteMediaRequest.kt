/*
 * Wraps, as deleteArray, the list of strings sent with a delete request.
 */
package com.ralrivio.android.base.data.model.grid.request

data class DeleteMediaRequest(
    val deleteArray: List<String>
)
