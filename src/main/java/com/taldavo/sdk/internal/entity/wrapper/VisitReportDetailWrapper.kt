/*
 * Reads the "visitReportData" JSON object as one VisitReportDetailImpl; getPayload returns that
 * object, or null when the response leaves the field out.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitReportDetailImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitReportDetailWrapper : RestResponseWrapper<VisitReportDetailImpl>() {

    @Expose
    @SerializedName("visitReportData")
    private var visitReportData: VisitReportDetailImpl? = null

    override fun getPayload(): VisitReportDetailImpl? {
        return visitReportData
    }
}
