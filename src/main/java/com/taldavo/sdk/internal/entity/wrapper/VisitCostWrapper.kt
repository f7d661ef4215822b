/*
 * The "cost" JSON object is parsed as VisitCostImpl; getPayload returns it in place of the
 * declared VisitCost type, or null if absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.visit.VisitCost
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitCostWrapper : RestResponseWrapper<VisitCost>() {

    @Expose
    @SerializedName("cost")
    private var cost: VisitCostImpl? = null

    override fun getPayload(): VisitCostImpl? {
        return cost
    }
}
