/*
 * Holds one billing plan record that Moshi decodes from JSON, where each field annotation maps a
 * snake_case key such as interval_count onto a property. The class is also Parcelable, so a Plan
 * can be passed between Android components. The parcel constructor and writeToParcel work as a
 * pair: writeToParcel writes the nineteen fields in a fixed order, and the constructor reads them
 * back in that same order, so the two must always change together.
 */
package com.ralrivio.android.model.payment

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json

data class Plan(
    @field:Json(name = "id")
    var id: String,

    @field:Json(name = "object")
    var objectX: String,

    @field:Json(name = "aggregate_usage")
    var aggregateUsage: String?,

    @field:Json(name = "amount")
    var amount: Int,

    @field:Json(name = "billing_scheme")
    var billingScheme: String,

    @field:Json(name = "created")
    var created: Int,

    @field:Json(name = "currency")
    var currency: String,

    @field:Json(name = "interval")
    var interval: String,

    @field:Json(name = "interval_count")
    var intervalCount: Int,

    @field:Json(name = "livemode")
    var livemode: Boolean,

    @field:Json(name = "name")
    var name: String,

    @field:Json(name = "nickname")
    var nickname: String?,

    @field:Json(name = "product")
    var product: String,

    @field:Json(name = "statement_descriptor")
    var statementDescriptor: String?,

    @field:Json(name = "tiers")
    var tiers: String?,

    @field:Json(name = "tiers_mode")
    var tiersMode: String?,

    @field:Json(name = "transform_usage")
    var transformUsage: String?,

    @field:Json(name = "trial_period_days")
    var trialPeriodDays: String?,

    @field:Json(name = "usage_type")
    var usageType: String
) : Parcelable {
  /**
   * A Parcel stores values by position with no field names, so each read must match its write in
   * type and order; for example, the fourth read is readInt for amount.
   */
  constructor(parcel: Parcel) : this(
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readString(),
      parcel.readString(),
      parcel.readInt(),
      parcel.readByte() != 0.toByte(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString(),
      parcel.readString()
  )

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(id)
    parcel.writeString(objectX)
    parcel.writeString(aggregateUsage)
    parcel.writeInt(amount)
    parcel.writeString(billingScheme)
    parcel.writeInt(created)
    parcel.writeString(currency)
    parcel.writeString(interval)
    parcel.writeInt(intervalCount)
    // livemode is stored as one byte, 1 or 0, and the constructor turns any non-zero byte back
    // into true.
    parcel.writeByte(if (livemode) 1 else 0)
    parcel.writeString(name)
    parcel.writeString(nickname)
    parcel.writeString(product)
    parcel.writeString(statementDescriptor)
    parcel.writeString(tiers)
    parcel.writeString(tiersMode)
    parcel.writeString(transformUsage)
    parcel.writeString(trialPeriodDays)
    parcel.writeString(usageType)
  }

  /**
   * Returning 0 tells Android that the parcel carries no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * Android finds this companion by the name CREATOR when it rebuilds a Plan from a parcel.
   */
  companion object CREATOR : Parcelable.Creator<Plan> {
    override fun createFromParcel(parcel: Parcel): Plan {
      return Plan(parcel)
    }

    /**
     * Returns an array of the requested size with every slot null, for the caller to fill.
     */
    override fun newArray(size: Int): Array<Plan?> {
      return arrayOfNulls(size)
    }
  }
}
