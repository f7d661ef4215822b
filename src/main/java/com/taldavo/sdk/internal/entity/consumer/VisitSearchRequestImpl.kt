/*
 * The consumer's visit search: a date range, a practice source id, a page size, the dispositions
 * wanted and whether reconnected visits are left out. Sent as query parameters.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.consumer.VisitSearchRequest

class VisitSearchRequestImpl : VisitSearchRequest {

    /**
     * Every field starts unset: null for the dates, source id, page size and dispositions, and
     * false for the flag. A fresh request carries no values until its setters run.
     */
    private var startDate: SDKLocalDate? = null
    private var endDate: SDKLocalDate? = null
    private var sourceId: String? = null
    private var pageSize: Int? = null
    /**
     * The setter stores the caller's set reference, not a copy, so later changes to a mutable set
     * passed in show through getDispositions.
     */
    private var dispositions: Set<String>? = null
    /**
     * This is a non-null Boolean, so unlike the other fields it cannot be left unset.
     * getRemoveReconnectedVisits returns false until the setter changes it.
     */
    private var removeReconnectedVisits: Boolean = false

    /**
     * Getters return exactly what the setters stored. No range check is made, so a start date
     * after the end date passes through unchanged.
     */
    override fun getStartDate(): SDKLocalDate? = startDate

    fun setStartDate(startDate: SDKLocalDate?) {
        this.startDate = startDate
    }

    override fun getEndDate(): SDKLocalDate? = endDate

    fun setEndDate(endDate: SDKLocalDate?) {
        this.endDate = endDate
    }

    override fun getSourceId(): String? = sourceId

    fun setSourceId(sourceId: String?) {
        this.sourceId = sourceId
    }

    override fun getPageSize(): Int? = pageSize

    /**
     * Null is accepted and means no page size is held. Zero or negative values are stored as
     * given.
     */
    fun setPageSize(pageSize: Int?) {
        this.pageSize = pageSize
    }

    override fun getDispositions(): Set<String>? = dispositions

    fun setDispositions(dispositions: Set<String>?) {
        this.dispositions = dispositions
    }

    override fun getRemoveReconnectedVisits(): Boolean = removeReconnectedVisits

    fun setRemoveReconnectedVisits(removeReconnectedVisits: Boolean) {
        this.removeReconnectedVisits = removeReconnectedVisits
    }
}
