/*
 * Holds one subscription record that Moshi fills from JSON, mapping each snake_case key named in a
 * Json annotation onto a property, and lets the record pass between Android components as a
 * Parcelable. writeToParcel writes every property in declaration order, and the Parcel constructor
 * reads them back in exactly that order. The nested Items and Plan objects travel as their own
 * parcelables. Android rebuilds instances through the CREATOR companion, which calls the Parcel
 * constructor.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

/**
 * Only the String? properties may be null; every other property must be present, both in the JSON
 * and in a parcel.
 */
data class SubscriptionsData(
    @field:Json(name = "id")
    var id: String,

    @field:Json(name = "object")
    var objectX: String,

    @field:Json(name = "application_fee_percent")
    var applicationFeePercent: String?,

    @field:Json(name = "billing")
    var billing: String,

    @field:Json(name = "billing_cycle_anchor")
    var billingCycleAnchor: Int,

    @field:Json(name = "cancel_at_period_end")
    var cancelAtPeriodEnd: Boolean,

    @field:Json(name = "canceled_at")
    var canceledAt: String?,

    @field:Json(name = "created")
    var created: Int,

    @field:Json(name = "current_period_end")
    var currentPeriodEnd: Int,

    @field:Json(name = "current_period_start")
    var currentPeriodStart: Int,

    @field:Json(name = "customer")
    var customer: String,

    @field:Json(name = "days_until_due")
    var daysUntilDue: String?,

    @field:Json(name = "discount")
    var discount: String?,

    @field:Json(name = "ended_at")
    var endedAt: String?,

    @field:Json(name = "items")
    var items: Items,

    @field:Json(name = "livemode")
    var livemode: Boolean,

    @field:Json(name = "plan")
    var plan: Plan,

    @field:Json(name = "quantity")
    var quantity: Int,

    @field:Json(name = "start")
    var start: Int,

    @field:Json(name = "status")
    var status: String,

    @field:Json(name = "tax_percent")
    var taxPercent: String?,

    @field:Json(name = "trial_end")
    var trialEnd: String?,

    @field:Json(name = "trial_start")
    var trialStart: String?
) : Parcelable {
    // Reads must match writeToParcel slot for slot, because a parcel carries no field names, so
    // reordering either side shifts every later value. Non-null properties are unwrapped with !!,
    // so a null in one of those slots throws. A boolean is read back as true for any nonzero byte.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(Items::class.java.classLoader)!!,
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(Plan::class.java.classLoader)!!,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    // A boolean is written as a single byte: true becomes 1 and false becomes 0. Items and Plan
    // are written with the same flags, through their own writeToParcel.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(objectX)
        parcel.writeString(applicationFeePercent)
        parcel.writeString(billing)
        parcel.writeInt(billingCycleAnchor)
        parcel.writeByte(if (cancelAtPeriodEnd) 1 else 0)
        parcel.writeString(canceledAt)
        parcel.writeInt(created)
        parcel.writeInt(currentPeriodEnd)
        parcel.writeInt(currentPeriodStart)
        parcel.writeString(customer)
        parcel.writeString(daysUntilDue)
        parcel.writeString(discount)
        parcel.writeString(endedAt)
        parcel.writeParcelable(items, flags)
        parcel.writeByte(if (livemode) 1 else 0)
        parcel.writeParcelable(plan, flags)
        parcel.writeInt(quantity)
        parcel.writeInt(start)
        parcel.writeString(status)
        parcel.writeString(taxPercent)
        parcel.writeString(trialEnd)
        parcel.writeString(trialStart)
    }

    // Returning 0 marks that the parcel holds no special objects, such as file descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Android looks up a static field named CREATOR, and naming the companion CREATOR supplies
    // that field.
    companion object CREATOR : Parcelable.Creator<SubscriptionsData> {
        override fun createFromParcel(parcel: Parcel): SubscriptionsData {
            return SubscriptionsData(parcel)
        }

        /**
         * Returns an array of the requested size, filled with nulls, for Android to populate.
         */
        override fun newArray(size: Int): Array<SubscriptionsData?> {
            return arrayOfNulls(size)
        }
    }
}
