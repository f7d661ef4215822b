/*
 * A page of the consumer's inbox.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

interface Inbox : Mailbox<InboxMessage> {
    val unread: Long
}
