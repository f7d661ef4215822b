/*
 * A received secure message.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

interface InboxMessage : MailboxMessage {
    val isUnread: Boolean
    val selfRecipient: String?
    val type: String
}
