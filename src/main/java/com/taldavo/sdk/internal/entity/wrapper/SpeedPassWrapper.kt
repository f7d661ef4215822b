/*
 * Reads the "speedPassEligibility" JSON object as SpeedPassImpl; getPayload returns that object,
 * or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl
import com.taldavo.sdk.internal.entity.visit.VisitImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SpeedPassWrapper : RestResponseWrapper<SpeedPassImpl>() {

    @Expose
    @SerializedName("speedPassEligibility")
    private var speedPassEligibility: SpeedPassImpl? = null

    override fun getPayload(): SpeedPassImpl? {
        return speedPassEligibility
    }
}
