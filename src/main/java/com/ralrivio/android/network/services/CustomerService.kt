/*
 * Retrofit declarations for the payment customer. getCustomer reads the current customer wrapped
 * in APIResponse, and updatePlan posts an UpdatePlanRequest body and returns a User.PostResponse.
 */
package com.ralrivio.android.network.services

import com.ralrivio.android.base.data.retrofit.APIResponse
import com.ralrivio.android.model.auth.User
import com.ralrivio.android.model.payment.MetaCustomer
import com.ralrivio.android.model.payment.UpdatePlanRequest
import io.reactivex.Maybe
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface CustomerService {

    @GET("/v1/stripe/customer")
    fun getCustomer(): Maybe<APIResponse<MetaCustomer>>

    @POST("/v1/self/stripe/subscription")
    fun updatePlan(
        @Body updatePlanRequestRequest: UpdatePlanRequest
    ): Maybe<User.PostResponse>
}
