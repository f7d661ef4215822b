/*
 * Holds an immutable visit-report search query with paging, a scheduled-only flag and a
 * disposition filter. The nested Builder gathers the values and then creates the query. Gson
 * writes only the @Expose fields to JSON. The start and end dates are @Transient, so Gson leaves
 * them out of the JSON even though the base class keeps them.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.VisitReportSearchRequest
import com.taldavo.sdk.entity.visit.Disposition
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * The constructor is private, so in this code new queries come only from Builder.build.
 */
internal class VisitReportSearchRequestImpl private constructor(
    @Expose
    @SerializedName("scheduledOnly")
    private var scheduledOnly: Boolean,
    @Disposition
    @Expose
    @SerializedName("dispositions")
    override val dispositions: Set<String>?,
    @Expose
    @SerializedName("pageSize")
    override val pageSize: Int,
    @Expose
    @SerializedName("startIndex")
    override val startIndex: Int,
    @Transient
    override val startDate: Date?,
    @Transient
    override val endDate: Date?
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), VisitReportSearchRequest {

    /**
     * Gives read-only access to the private mutable flag.
     */
    override val isScheduledOnly: Boolean
        get() = scheduledOnly

    /**
     * Paging and date setters come from the base builder, and the setters here add the two search
     * filters.
     */
    internal class Builder : BasePageRequestImpl.Builder<VisitReportSearchRequest>(), VisitReportSearchRequest.Builder {

        /**
         * These defaults apply when no setter is called: the scheduled-only filter is off and
         * dispositions are null.
         */
        private var scheduledOnly: Boolean = false
        private var disposition: Set<String>? = null

        fun setScheduledOnly(scheduledOnly: Boolean) {
            this.scheduledOnly = scheduledOnly
        }

        fun setDispositionsRaw(disposition: Set<String>?) {
            this.disposition = disposition
        }

        /**
         * Takes the builder's current values when called, so every call makes a new query and
         * later setter calls do not change queries built earlier.
         */
        override fun build(): VisitReportSearchRequest = VisitReportSearchRequestImpl(
            scheduledOnly,
            disposition,
            pageSize,
            startIndex, startDate, endDate
        )

        /**
         * Both interface setters pass the value to the plain setters and return this, so calls can
         * be chained before build.
         */
        override fun setIsScheduledOnly(isScheduledOnly: Boolean): Builder {
            setScheduledOnly(isScheduledOnly)
            return this
        }

        override fun setDispositions(dispositions: Set<String>?): Builder {
            setDispositionsRaw(dispositions)
            return this
        }
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitReportSearchRequestImpl::class.java)
    }
}
