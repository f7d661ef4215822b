/*
 * The "wrapUp" JSON object is parsed as VisitSummaryImpl, and getPayload returns it in place of
 * the declared VisitSummary type, or null if absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.visit.VisitSummary
import com.taldavo.sdk.internal.entity.visit.VisitSummaryImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitSummaryWrapper : RestResponseWrapper<VisitSummary>() {

    @Expose
    @SerializedName("wrapUp")
    private var wrapUp: VisitSummaryImpl? = null

    override fun getPayload(): VisitSummaryImpl? {
        return wrapUp
    }
}
