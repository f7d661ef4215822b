/*
 * The eligibility check the server started for a subscription update, parsed from JSON: its
 * request id; the "status" link is polled for the result.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class EligibilityResponse : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(EligibilityResponse::class.java)
    }

    @SerializedName("requestId")
    @Expose
    var requestId: String? = null
        private set
}
