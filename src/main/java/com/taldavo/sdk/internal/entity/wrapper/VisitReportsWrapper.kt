/*
 * Parses the "visitReports" JSON array into VisitReportImpl items; getPayload returns the list
 * unchanged, or null when the array is missing from the response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitReportImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitReportsWrapper : RestResponseWrapper<List<VisitReportImpl>>() {

    @Expose
    @SerializedName("visitReports")
    private var visitReports: List<VisitReportImpl>? = null

    override fun getPayload(): List<VisitReportImpl>? {
        return visitReports
    }
}
