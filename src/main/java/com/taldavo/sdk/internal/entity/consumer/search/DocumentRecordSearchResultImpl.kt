/*
 * One page of the consumer's health documents, shown as the public document record type.
 */
package com.taldavo.sdk.internal.entity.consumer.search

import com.taldavo.sdk.entity.consumer.DocumentRecord
import com.taldavo.sdk.entity.consumer.search.DocumentRecordSearchResult
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl

internal class DocumentRecordSearchResultImpl : BasePageResultImpl<DocumentRecordSearchRequestImpl, DocumentRecordImpl>(),
    DocumentRecordSearchResult {

    override fun getSearchItems(): List<DocumentRecord> = items

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DocumentRecordSearchResultImpl::class.java)
    }
}
