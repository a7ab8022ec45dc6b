/*
 * Maps a response body to the _id of each caption request given at construction, in list order.
 * The body itself is never read.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel
import io.reactivex.functions.Function
import okhttp3.ResponseBody

private class CaptionIdsMapper(private val captionRequestModel: List<CaptionRequestModel>) : Function<ResponseBody, List<String>> {
    override fun apply(it: ResponseBody): List<String> {
        return captionRequestModel.map { captionRequest -> captionRequest._id }
    }
}
