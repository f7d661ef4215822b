/*
 * A page of the consumer's sent messages.
 */
package com.taldavo.sdk.entity.securemessage.mailbox

interface SentMessages : Mailbox<SentMessage>
