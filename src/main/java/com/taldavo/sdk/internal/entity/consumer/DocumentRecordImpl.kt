/*
 * A health document on the consumer's record, parsed from JSON: its name, type and upload date.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.DocumentRecord
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DocumentRecordImpl : AbsIdEntity(), DocumentRecord {

    /**
     * CREATOR is the static field Android uses to read this record back from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DocumentRecordImpl::class.java)
    }

    @SerializedName("name")
    @Expose
    var name: String? = null
        private set

    /**
     * The type is stored exactly as the server's string gives it. Nothing here checks it against a
     * known set.
     */
    @SerializedName("mimeType")
    @Expose
    var mimeType: String? = null
        private set

    /**
     * The raw JSON number is kept without converting it to a date. It stays null when the key is
     * missing.
     */
    @SerializedName("uploadDate")
    @Expose
    var uploadDate: Long? = null
        private set
}
