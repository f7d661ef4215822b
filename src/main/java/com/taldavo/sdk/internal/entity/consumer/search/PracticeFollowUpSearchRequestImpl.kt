/*
 * A search of the consumer's follow-up items: paging and an optional date range.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.PostVisitFollowUpSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date
import kotlin.jvm.Transient

open class PracticeFollowUpSearchRequestImpl(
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
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), PostVisitFollowUpSearchRequest {

    /**
     * CREATOR is the static field Android uses to read this request back from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PracticeFollowUpSearchRequestImpl::class.java)
    }
}
