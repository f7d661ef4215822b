/*
 * One secure message read in full, parsed from JSON: what the mailbox lists, plus the body, the
 * recipients, the attachments' names, and whether it can be replied to.
 */
package com.taldavo.sdk.internal.entity.securemessage.detail

import com.taldavo.sdk.entity.securemessage.detail.MessageDetail
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class MessageDetailImpl : SecureMessageImpl(), MessageDetail {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(MessageDetailImpl::class.java)
    }

    @Expose
    @SerializedName("body")
    var body: String? = null
        private set

    @Expose
    @SerializedName("recipients")
    var recipients: List<SecureMessageContactImpl>? = null
        private set

    @Expose
    @SerializedName("attachments")
    var attachments: List<String>? = null
        private set

    @Expose
    @SerializedName("replyable")
    var isReplyable: Boolean = false
        private set

    @Expose
    @SerializedName("read")
    var isRead: Boolean = false
        private set
}
