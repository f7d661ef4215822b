/*
 * Whether the consumer's device is ready for an appointment, parsed from JSON: the overall result and the technical checks behind it.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AppointmentReadinessImpl : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(AppointmentReadinessImpl::class.java)
    }

    @SerializedName("ready")
    @Expose
    var ready: Boolean? = null
        private set

    @SerializedName("message")
    @Expose
    var message: String? = null
        private set
}
