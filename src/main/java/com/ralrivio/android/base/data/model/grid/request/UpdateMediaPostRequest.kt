/*
 * Request body wrapping a list of CaptionRequestModel entries under the field arr.
 */
package com.ralrivio.android.base.data.model.grid.request

data class UpdateMediaPostRequest(
    val arr: List<CaptionRequestModel>
)
