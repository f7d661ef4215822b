/*
 * One poll of an eligibility check, parsed from JSON: whether it is complete and, if it failed,
 * the reason and the HTTP code to report.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class EligibilityCheck : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(EligibilityCheck::class.java)
    }

    @SerializedName("complete")
    @Expose
    var isComplete: Boolean = false
        private set

    @SerializedName("errorReason")
    @Expose
    var errorReason: String? = null
        private set

    @SerializedName("httpResponseCode")
    @Expose
    var httpResponseCode: Int = 0
        private set
}
