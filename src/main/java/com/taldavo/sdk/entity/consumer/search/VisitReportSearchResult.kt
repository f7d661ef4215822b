/*
 * A page of visit reports.
 */
package com.taldavo.sdk.entity.consumer.search

import com.taldavo.sdk.entity.visit.VisitReport

interface VisitReportSearchResult {
    fun getSearchItems(): List<VisitReport>
}
