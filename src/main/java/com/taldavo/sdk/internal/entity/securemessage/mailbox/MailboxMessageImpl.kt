/*
 * A message as listed in a mailbox, parsed from JSON: a secure message plus whether it has been
 * deleted. Each mailbox kind names its own type.
 */
package com.taldavo.sdk.internal.entity.securemessage.mailbox

import com.taldavo.sdk.entity.securemessage.mailbox.MailboxMessage
import com.taldavo.sdk.internal.entity.securemessage.SecureMessageImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class MailboxMessageImpl : SecureMessageImpl(), MailboxMessage {

    @Expose
    @SerializedName("deleted")
    var isDeleted: Boolean = false
        private set

    abstract val type: String
}
