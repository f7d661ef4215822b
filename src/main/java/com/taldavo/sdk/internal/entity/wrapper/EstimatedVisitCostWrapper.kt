/*
 * Parses the "estimatedCost" key into EstimatedVisitCostImpl, while the declared payload type is
 * the public EstimatedVisitCost interface.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.provider.EstimatedVisitCost
import com.taldavo.sdk.internal.entity.provider.EstimatedVisitCostImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain an [EstimatedVisitCost]
 */
internal class EstimatedVisitCostWrapper : RestResponseWrapper<EstimatedVisitCost?>() {
    /**
     * The field holds the concrete class because Gson cannot create an interface without a
     * registered creator. The payload override narrows its return type to match.
     */
    @SerializedName("estimatedCost") @Expose private val estimatedVisitCost: EstimatedVisitCostImpl? = null

    override fun getPayload(): EstimatedVisitCostImpl?
        = estimatedVisitCost

}
