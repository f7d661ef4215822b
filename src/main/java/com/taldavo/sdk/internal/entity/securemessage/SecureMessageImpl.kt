/*
 * What every secure message shares, parsed from JSON: subject, sender, date (milliseconds),
 * topic and whether it has an attachment. Messages are equal when their ids are; the nested
 * comparators order them by date.
 */
package com.taldavo.sdk.internal.entity.securemessage

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Comparator

abstract class SecureMessageImpl : AbsIdEntity() {

    @Expose
    @SerializedName("subject")
    var subject: String? = null
        private set

    @Expose
    @SerializedName("sender")
    var sender: String? = null
        private set

    @Expose
    @SerializedName("date")
    var date: Long = 0
        private set

    @Expose
    @SerializedName("topic")
    var topic: String? = null
        private set

    @Expose
    @SerializedName("hasAttachment")
    var hasAttachment: Boolean = false
        private set

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SecureMessageImpl) return false
        val id = getEntityId()?.encryptedId ?: return false
        return id == other.getEntityId()?.encryptedId
    }

    override fun hashCode(): Int = getEntityId()?.encryptedId?.hashCode() ?: 0

    /**
     * Oldest first.
     */
    class AscendingComparator : Comparator<SecureMessageImpl> {
        override fun compare(a: SecureMessageImpl, b: SecureMessageImpl): Int = a.date.compareTo(b.date)
    }

    /**
     * Newest first.
     */
    class DescendingComparator : Comparator<SecureMessageImpl> {
        override fun compare(a: SecureMessageImpl, b: SecureMessageImpl): Int = b.date.compareTo(a.date)
    }
}
