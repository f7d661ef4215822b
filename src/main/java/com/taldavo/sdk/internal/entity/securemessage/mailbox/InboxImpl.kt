/*
 * Holds an inbox page: Gson fills the unread count and the messages list, and MailboxImpl's merge
 * logic edits that list through messageList, insertMessage and addMessage, which all act on the
 * same list.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.Inbox
import com.taldavo.sdk.entity.securemessage.mailbox.InboxMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class InboxImpl : MailboxImpl<InboxMessage, InboxMessageImpl>(), Inbox {

    @Expose
    @SerializedName("unread")
    private var unreadCount: Long = 0

    @Expose
    @SerializedName("messages")
    override val messages = mutableListOf<InboxMessageImpl>()

    override val unread: Long
        get() = unreadCount

    override val messageList: MutableList<InboxMessageImpl>
        get() = messages

    /**
     * Inserts at location and shifts later messages right, so location must lie between 0 and the
     * list size.
     */
    override fun insertMessage(location: Int, message: InboxMessageImpl) {
        messages.add(location, message)
    }

    override fun addMessage(message: InboxMessageImpl) {
        messages.add(message)
    }

    /**
     * Only another InboxImpl is accepted, because any other mailbox type fails the cast; the base
     * fields are copied first, then the unread count.
     */
    override fun copyFrom(otherMessages: MailboxImpl<InboxMessage, InboxMessageImpl>) {
        super.copyFrom(otherMessages)
        unreadCount = (otherMessages as InboxImpl).unread
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(InboxImpl::class.java)
    }
}
