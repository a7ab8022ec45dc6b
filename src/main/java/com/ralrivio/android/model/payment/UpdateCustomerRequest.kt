/*
 * Moshi-serialized request body that sends a Stripe token under the JSON key stripeToken.
 */
package com.ralrivio.android.model.payment

import com.squareup.moshi.Json

data class UpdateCustomerRequest(
        @Json(name = "stripeToken") val stripeToken: String
)
