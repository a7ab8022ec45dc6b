/*
 * Holds the Stripe ids read by Moshi and passes them between components as a Parcelable, writing
 * id before subscriptionId.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The user's Stripe references: the customer id and, once subscribed, the subscription id.
 */
data class Stripe(
    @field:Json(name = "id")
    var id: String,

    @field:Json(name = "subscriptionId")
    var subscriptionId: String?
) : Parcelable {
    /**
     * Reads in write order. Only id is forced non-null; a subscriptionId that was written as null
     * comes back as null, which matches its nullable type.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(subscriptionId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Stripe> {
        override fun createFromParcel(parcel: Parcel): Stripe {
            return Stripe(parcel)
        }

        override fun newArray(size: Int): Array<Stripe?> {
            return arrayOfNulls(size)
        }
    }
}
