/*
 * An appointment reminder choice, parsed from JSON: its value and display text.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class ReminderOptionImpl : AbsSDKEntity() {

    /**
     * CREATOR is the static field Android uses to read this option back from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ReminderOptionImpl::class.java)
    }

    /**
     * value and displayName are read independently, so neither is derived from the other. Both
     * stay null when the JSON lacks them.
     */
    @SerializedName("value")
    @Expose
    var value: String? = null
        private set

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
        private set
}
