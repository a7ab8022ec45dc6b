/*
 * Pairs a Stripe object and a Customer that Moshi decodes, and parcels both as nested Parcelables
 * in a fixed order.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class MetaCustomer(
    @field:Json(name = "stripe")
    var stripe: Stripe,

    @field:Json(name = "customer")
    var customer: Customer,
) : Parcelable {
    /**
     * Reads stripe first and customer second, matching writeToParcel; the class loaders let the
     * nested types be found, and !! throws if either one is missing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(Stripe::class.java.classLoader)!!,
        parcel.readParcelable(Customer::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(stripe, flags)
        parcel.writeParcelable(customer, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MetaCustomer> {
        override fun createFromParcel(parcel: Parcel): MetaCustomer {
            return MetaCustomer(parcel)
        }

        override fun newArray(size: Int): Array<MetaCustomer?> {
            return arrayOfNulls(size)
        }
    }
}
