/*
 * Unwraps a single document record from the "documentRecord" key, while DocumentRecordsWrapper
 * reads the plural key as a list.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.DocumentRecordImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a [DocumentRecord]
 */
internal class DocumentRecordWrapper : RestResponseWrapper<DocumentRecordImpl?>() {
    @SerializedName("documentRecord") @Expose private val documentRecord: DocumentRecordImpl? = null

    /**
     * Returns the parsed record, or null.
     */
    override fun getPayload(): DocumentRecordImpl?
        = documentRecord

}
