/*
 * Models a list response that Moshi decodes from JSON keys such as data, has_more and total_count,
 * and that travels between Android components as a Parcelable. The parcel constructor must read
 * fields in the same order writeToParcel writes them.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Items(

    @field:Json(name = "object")
    var objectX: String,

    @field:Json(name = "data")
    var data: List<Data>,

    @field:Json(name = "has_more")
    var hasMore: Boolean,

    @field:Json(name = "total_count")
    var totalCount: Int,

    @field:Json(name = "url")
    var url: String
) : Parcelable {
    /**
     * Throws NullPointerException if either string field comes back null from the parcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArrayList(Data.CREATOR)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(objectX)
        parcel.writeTypedList(data)
        // The boolean travels as a byte, 1 for true and 0 for false, and reads back as true when
        // nonzero.
        parcel.writeByte(if (hasMore) 1 else 0)
        parcel.writeInt(totalCount)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Items> {
        override fun createFromParcel(parcel: Parcel): Items {
            return Items(parcel)
        }

        override fun newArray(size: Int): Array<Items?> {
            return arrayOfNulls(size)
        }
    }
}
