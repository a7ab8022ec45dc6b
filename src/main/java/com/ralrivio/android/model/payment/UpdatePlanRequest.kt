/*
 * Moshi-serialized request body that pairs a plan type with a Stripe token, both required.
 */
package com.ralrivio.android.model.payment

import com.squareup.moshi.Json

data class UpdatePlanRequest(
        @Json(name = "planType") val planType: String,
        @Json(name = "stripeToken") val stripeToken: String
)
