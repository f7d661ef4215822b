/*
 * Parses "healthSummary" into HealthSummaryImpl, while the generic parameter stays the
 * HealthSummary interface.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.consumer.HealthSummary
import com.taldavo.sdk.internal.entity.consumer.HealthSummaryImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a HealthSummary
 */
internal class HealthSummaryWrapper : RestResponseWrapper<HealthSummary?>() {
    /**
     * The concrete type gives Gson a class it can construct, and payload returns it under the
     * narrower Impl type.
     */
    @SerializedName("healthSummary") @Expose private val healthSummary: HealthSummaryImpl? = null

    override fun getPayload(): HealthSummaryImpl?
        = healthSummary

}
