/*
 * Sent-mailbox entry that adds nothing to the shared message fields except the type "Sent", which
 * sets it apart from inbox entries.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.SentMessage
import com.taldavo.sdk.internal.entity.AbsParcelableEntity

internal class SentMessageImpl : MailboxMessageImpl(), SentMessage {
    override val type: String = "Sent"

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SentMessageImpl::class.java)
    }
}
