/*
 * Moshi-parsed device session payload with required type and _id strings; toDeviceSession copies
 * both into a new DeviceSession.
 */
package com.ralrivio.android.login.web

import com.squareup.moshi.JsonClass
import com.ralrivio.android.network.session.DeviceSession

@JsonClass(generateAdapter = true)
data class DeviceSessionResponse(
    val type: String,
    val _id: String
    ) {

    fun toDeviceSession(): DeviceSession {
        val ds = DeviceSession()
        ds.type = this.type
        ds._id = this._id
        return ds
    }
}
