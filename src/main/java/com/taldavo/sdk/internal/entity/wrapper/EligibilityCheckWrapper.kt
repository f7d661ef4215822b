/*
 * Unwraps the "eligibilityCheck" object of a response and returns it as the payload.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.insurance.EligibilityCheck
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain an EligibilityCheck
 */
internal class EligibilityCheckWrapper : RestResponseWrapper<EligibilityCheck?>() {
    /**
     * Null when the response has no "eligibilityCheck" key.
     */
    @SerializedName("eligibilityCheck") @Expose private val eligibilityCheck: EligibilityCheck? = null

    override fun getPayload(): EligibilityCheck?
        = eligibilityCheck

}
