/*
 * Every field is nullable and defaults to null, so a caller sets only the fields a given grid
 * request needs.
 */
package com.ralrivio.android.base.data.model

data class GridRequest(
    val draft: String? = null,
    val imageUrl: String? = null,
    val videoUrl: String? = null,
    val index: Int? = null,
    val id: String? = null,
    val message: String? = null,
    val type: String? = null,
    val localId: String? = null
)
