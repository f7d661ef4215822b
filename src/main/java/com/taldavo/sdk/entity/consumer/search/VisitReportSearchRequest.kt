/*
 * Criteria for a search of visit reports: a page, a date range, dispositions.
 */
package com.taldavo.sdk.entity.consumer.search

import java.util.Date

interface VisitReportSearchRequest {
    val dispositions: Set<String>?
    val pageSize: Int
    val startIndex: Int
    val startDate: Date?
    val endDate: Date?
    val isScheduledOnly: Boolean

    interface Builder {
        fun build(): VisitReportSearchRequest
        fun setIsScheduledOnly(isScheduledOnly: Boolean): Builder
        fun setDispositions(dispositions: Set<String>?): Builder
    }
}
