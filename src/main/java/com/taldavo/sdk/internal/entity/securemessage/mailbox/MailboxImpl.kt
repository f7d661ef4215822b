/*
 * Base for the inbox and sent mailboxes. Subclasses own the messages list and expose it through
 * messageList, insertMessage and addMessage, while this class keeps the total and timestamp.
 * mergeFrom copies those header fields, reconciles the messages, then sorts, so the list is in
 * order after every merge.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.Mailbox
import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Collections

/**
 * Internal implementation of the AbsSDKEntity class that holds the base methods for the mailboxes
 */
internal abstract class MailboxImpl<T : MailboxMessage, M : MailboxMessageImpl> : AbsSDKEntity(), Mailbox<T> {

    @Expose
    @SerializedName("total")
    override var total: Long = 0

    @Expose
    @SerializedName("timestamp")
    protected lateinit var timestampString: String

    override val sortOrder: String = "asc"

    /**
     * Parses the stored string on every read, and throws if the timestamp was never set or is not
     * a whole number.
     */
    override val timestamp: Long
        get() = timestampString.toLong()

    /**
     * Sorts the mailbox messages according to the sort order
     */
    fun sortMessages() {
        // Because sortOrder is fixed at "asc" here, the ascending comparator is chosen.
        val comparator: Comparator<SecureMessageImpl> = if ("asc" == sortOrder) {
            SecureMessageImpl.AscendingComparator()
        } else SecureMessageImpl.DescendingComparator()
        // The cast lets one comparator sort either subclass's list in place.
        @Suppress("UNCHECKED_CAST")
        Collections.sort(messages as MutableList<SecureMessageImpl>, comparator)
    }

    /**
     * Merge the messages of another mailbox into this one, dropping deleted messages
     * @param otherMessages The data to append
     */
    fun mergeFrom(otherMessages: MailboxImpl<T, M>?) {
        // A null mailbox leaves this one untouched, and the list is not sorted again.
        if (otherMessages != null) {
            this.copyFrom(otherMessages)
            // Matching uses the message class's equality. A matched message is replaced by the
            // incoming copy at the same index, or dropped if it is now deleted, and a new message
            // is appended unless it is deleted. Example: if this mailbox holds [A, B] and the
            // other holds [B deleted, C], B is removed and C appended, giving [A, C] before
            // sorting.
            otherMessages.messageList
                .map { message ->
                    if (messageList.contains(message)) {
                        val index = messageList.indexOf(message)
                        messageList.removeAt(index)
                        if (message.isDeleted == false) {
                            insertMessage(index, message)
                        }
                    } else {
                        if (!message.isDeleted) {
                            addMessage(message)
                        }
                    }
                }
            this.sortMessages()
        }
    }

    /**
     * Copy relevant data from another mailbox
     * @param otherMessages The mailbox to copy from
     */
    open fun copyFrom(otherMessages: MailboxImpl<T, M>) {
        // Takes the other mailbox's header values as they are, so after a merge the total and
        // timestamp match the newer page.
        timestampString = otherMessages.timestampString
        total = otherMessages.total
    }

    protected abstract val messageList: MutableList<M>

    protected abstract fun insertMessage(location: Int, message: M)

    protected abstract fun addMessage(message: M)
}
