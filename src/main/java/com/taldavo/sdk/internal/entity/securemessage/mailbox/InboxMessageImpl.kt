/*
 * Inbox message entry that adds the unread flag and the self-recipient value to the shared mailbox
 * message fields, with type "Inbox" to set it apart from sent entries.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class InboxMessageImpl : MailboxMessageImpl(), InboxMessage {

    @Expose
    @SerializedName("isUnread")
    override var isUnread: Boolean = false
        /**
         * Callers can only read the flag; its value comes from the parsed JSON.
         */
        private set

    @Expose
    @SerializedName("selfRecipient")
    override val selfRecipient: String? = ""

    override val type: String = "Inbox"

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(InboxMessageImpl::class.java)
    }
}
