/*
 * Wraps one page of visit-report search results and shows its items as the public visit report
 * type, with paging handled by the base page result class.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.VisitReportSearchResult
import com.taldavo.sdk.entity.visit.VisitReport
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.visit.VisitReportImpl

internal class VisitReportSearchResultImpl : BasePageResultImpl<VisitReportSearchRequestImpl, VisitReportImpl>(),
    VisitReportSearchResult {

    override fun getSearchItems(): List<VisitReport> = items

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitReportSearchResultImpl::class.java)
    }
}
