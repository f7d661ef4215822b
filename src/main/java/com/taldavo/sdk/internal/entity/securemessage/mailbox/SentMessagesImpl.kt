/*
 * Holds the sent mailbox: Gson fills messages from the "messages" key, and messageList,
 * insertMessage and addMessage all act on that one list, so MailboxImpl's merge and sort change it
 * in place. Unlike the inbox, it keeps no unread count and uses the base copyFrom.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage
import com.taldavo.sdk.entity.securemessage.mailbox.SentMessages
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SentMessagesImpl : MailboxImpl<SentMessage, SentMessageImpl>(), SentMessages {

    @Expose
    @SerializedName("messages")
    override val messages = mutableListOf<SentMessageImpl>()

    override val messageList: MutableList<SentMessageImpl>
        get() = messages

    override fun insertMessage(location: Int, message: SentMessageImpl) {
        messages.add(location, message)
    }

    override fun addMessage(message: SentMessageImpl) {
        messages.add(message)
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SentMessagesImpl::class.java)
    }
}
