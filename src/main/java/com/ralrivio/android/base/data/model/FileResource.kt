/*
 * Describes a file by its type and size, with an optional subPath that defaults to null.
 */
package com.ralrivio.android.base.data.model

data class FileResource(
    val type: String?,
    val size: Int,
    val subPath: String? = null,
)
