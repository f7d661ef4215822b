/*
 * A sent secure message.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

interface SentMessage : MailboxMessage {
    val type: String
}
