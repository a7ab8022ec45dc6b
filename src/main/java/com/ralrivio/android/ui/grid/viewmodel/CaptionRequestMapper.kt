/*
 * Builds one CaptionRequestModel from each Media in an RxJava map step. It copies postId, message
 * and index, and uses the constructor's date for both date fields.
 */
package com.ralrivio.android.ui.grid.viewmodel

import com.ralrivio.android.base.data.model.Media
import com.ralrivio.android.base.data.model.grid.request.CaptionRequestModel
import io.reactivex.functions.Function

private class CaptionRequestMapper(private val date: String) : Function<Media, CaptionRequestModel> {
    override fun apply(it: Media): CaptionRequestModel {
        // The two literal flags are false then true for every request.
        return CaptionRequestModel(
                it.postId,
                it.message,
                date,
                date,
                false,
                true,
                it.index
        )
    }
}
