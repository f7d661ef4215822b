/*
 * Reads the "documentRecords" array into DocumentRecordImpl objects and returns the list.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of [DocumentRecord]s
 */
internal class DocumentRecordsWrapper : RestResponseWrapper<List<DocumentRecordImpl>?>() {
    /**
     * Null if the key is absent, while an empty array gives an empty list.
     */
    @SerializedName("documentRecords") @Expose private val documentRecords: List<DocumentRecordImpl>? = null

    override fun getPayload(): List<DocumentRecordImpl>?
        = documentRecords

}
