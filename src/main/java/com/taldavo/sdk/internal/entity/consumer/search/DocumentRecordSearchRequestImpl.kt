/*
 * A search of the consumer's health documents: paging and an optional upload date range.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchRequest
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import java.util.Date

open class DocumentRecordSearchRequestImpl(
    pageSize: Int,
    startIndex: Int,
    startDate: Date?,
    endDate: Date?
) : BasePageRequestImpl(pageSize, startIndex, startDate, endDate), DocumentRecordSearchRequest {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DocumentRecordSearchRequestImpl::class.java)
    }
}
