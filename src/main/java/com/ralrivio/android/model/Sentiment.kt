/*
 * Moshi-mapped sentiment record for one media item. getTotalScorePercent rescales the spectrum's
 * total score into a percentage through calculatePercentage.
 */
package com.ralrivio.android.model

import com.squareup.moshi.Json

data class Sentiment(
    @field:Json(name = "_id") var id: String,
    @Json(name = "mediaId") var mediaId: String,
    @field:Json(name = "__v") var v: Int,
    @Json(name = "userId") var userId: String,
    @Json(name = "totalComments") var totalComments: Int,
    @Json(name = "spectrum") var spectrum: Spectrum,
    @Json(name = "createdDate") var createdDate: String
) {

    /**
     * Treats -1 and 1 as the ends of the scale, so 0.5 gives (0.5 + 1) / 2 * 100 = 75. Returns
     * null when total or its score is null.
     */
    fun getTotalScorePercent(): Float? {
        return spectrum.total?.score?.let {
            calculatePercentage(
                it,
                1f,
                -1f
            )
        }
    }

    companion object {

        // Position of the value within the [min, max] range, as a percentage
        fun calculatePercentage(obtained: Float, max: Float, min: Float): Float {
            return Math.abs((obtained - min) / (max - min) * 100)
        }
    }

}
