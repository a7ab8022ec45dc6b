/*
 * SourceData holds one card-like payment source, built by Moshi from JSON whose snake_case keys
 * are mapped to properties through @Json names. It also implements Parcelable so it can be passed
 * between Android components. writeToParcel and the Parcel constructor must handle the fields in
 * one shared order. CREATOR rebuilds instances through that constructor.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * The JSON key "object" is bound to objectX because object is a Kotlin keyword. Only the nullable
 * properties may be absent from the JSON.
 */
data class SourceData(
    @Json(name = "id")
    var id: String,
    @Json(name = "object")
    var objectX: String,
    @Json(name = "address_city")
    var addressCity: String?,
    @Json(name = "address_country")
    var addressCountry: String?,
    @Json(name = "address_line1")
    var addressLine1: String?,
    @Json(name = "address_line1_check")
    var addressLine1Check: String?,
    @Json(name = "address_line2")
    var addressLine2: String?,
    @Json(name = "address_state")
    var addressState: String?,
    @Json(name = "address_zip")
    var addressZip: String?,
    @Json(name = "address_zip_check")
    var addressZipCheck: String?,
    @Json(name = "brand")
    var brand: String,
    @Json(name = "country")
    var country: String,
    @Json(name = "customer")
    var customer: String,
    @Json(name = "cvc_check")
    var cvcCheck: String,
    @Json(name = "dynamic_last4")
    var dynamicLast4: String?,
    @Json(name = "exp_month")
    var expMonth: Int,
    @Json(name = "exp_year")
    var expYear: Int,
    @Json(name = "fingerprint")
    var fingerprint: String,
    @Json(name = "funding")
    var funding: String,
    @Json(name = "last4")
    var last4: String,
    @Json(name = "name")
    var name: String?,
    @Json(name = "tokenization_method")
    var tokenizationMethod: String?
) : Parcelable {
    /**
     * Reads values in exactly the order writeToParcel writes them. expMonth and expYear are the
     * only ints, at positions 16 and 17. The !! on the non-null fields throws if a parcel holds
     * null in one of those slots.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Adding, removing or reordering a field here needs the same change in the Parcel constructor.
     * Otherwise every later value is read into the wrong property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(id)
            writeString(objectX)
            writeString(addressCity)
            writeString(addressCountry)
            writeString(addressLine1)
            writeString(addressLine1Check)
            writeString(addressLine2)
            writeString(addressState)
            writeString(addressZip)
            writeString(addressZipCheck)
            writeString(brand)
            writeString(country)
            writeString(customer)
            writeString(cvcCheck)
            writeString(dynamicLast4)
            writeInt(expMonth)
            writeInt(expYear)
            writeString(fingerprint)
            writeString(funding)
            writeString(last4)
            writeString(name)
            writeString(tokenizationMethod)
        }
    }

    /**
     * Zero means the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SourceData> {
        override fun createFromParcel(parcel: Parcel): SourceData {
            return SourceData(parcel)
        }

        /**
         * The returned array holds only nulls; the caller fills it.
         */
        override fun newArray(size: Int): Array<SourceData?> {
            return arrayOfNulls(size)
        }
    }
}
