/*
 * Parses the "vitals" JSON object into a VitalsImpl, which getPayload returns as the payload, or
 * null when the field is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VitalsImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class VitalsWrapper : RestResponseWrapper<VitalsImpl>() {

    @Expose
    @SerializedName("vitals")
    private var vitals: VitalsImpl? = null

    override fun getPayload(): VitalsImpl? {
        return vitals
    }
}
