/*
 * Holds one subscription item for Moshi and as a Parcelable. objectX carries the JSON key object.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * One item of a Stripe subscription (an entry of Items.data).
 */
data class Data(
    @field:Json(name = "id")
    var id: String,

    @field:Json(name = "object")
    var objectX: String
) : Parcelable {
    /**
     * Reads id and then objectX, the order writeToParcel writes them. Both properties are
     * non-null, so the !! fails only on a parcel that this class did not write.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(objectX)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Data> {
        override fun createFromParcel(parcel: Parcel): Data {
            return Data(parcel)
        }

        override fun newArray(size: Int): Array<Data?> {
            return arrayOfNulls(size)
        }
    }
}
