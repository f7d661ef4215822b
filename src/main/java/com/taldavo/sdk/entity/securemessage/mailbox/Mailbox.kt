/*
 * A page of a mailbox: its messages, total message count, sort order and timestamp.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

interface Mailbox<T : MailboxMessage> {
    val messages: List<T>
    val total: Long
    val sortOrder: String
    val timestamp: Long
}
