/*
 * Holds one grid cell's position, file path and mutable selection flag.
 */
package com.ralrivio.android.ui.common.importpropic.view.gallery

data class GalleryItem(val index: Int,
                       val url: String,
                       var isSelected: Boolean)
