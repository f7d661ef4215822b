/*
 * A message in the consumer's inbox or sent box.
 */
package com.taldavo.sdk.entity.securemessage.mailbox;

public interface MailboxMessage {
}
