/*
 * Carries a Stripe customer read by Moshi and passes it between Android components as a
 * Parcelable. The outer type writes id and then the nested Sources, and Sources writes its list as
 * a typed list. Each parcel constructor must therefore read fields in exactly the order its
 * matching writeToParcel wrote them.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The Stripe customer; sources lists its saved cards.
 */
data class Customer(
    @field:Json(name = "id")
    var id: String?,

    @field:Json(name = "sources")
    var sources: Sources?
) : Parcelable {
    /**
     * Reads id and then sources. Sources is read with its own class loader, which readParcelable
     * needs to find the nested type's CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(Sources::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeParcelable(sources, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Customer> {
        override fun createFromParcel(parcel: Parcel): Customer {
            return Customer(parcel)
        }

        override fun newArray(size: Int): Array<Customer?> {
            return arrayOfNulls(size)
        }
    }

    data class Sources(
        @field:Json(name = "data")
        var data: List<SourceData>?
    ) : Parcelable {
        /**
         * A list written as null by writeTypedList comes back as null here, so data stays nullable
         * through a round trip.
         */
        constructor(parcel: Parcel) : this(
            parcel.createTypedArrayList(SourceData.CREATOR)
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeTypedList(data)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Sources> {
            override fun createFromParcel(parcel: Parcel): Sources {
                return Sources(parcel)
            }

            override fun newArray(size: Int): Array<Sources?> {
                return arrayOfNulls(size)
            }
        }
    }
}
