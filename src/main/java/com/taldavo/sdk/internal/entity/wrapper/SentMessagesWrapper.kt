/*
 * The "mailbox" JSON object is parsed as SentMessagesImpl, one object rather than a list, and
 * getPayload returns it or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.mailbox.SentMessagesImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SentMessagesWrapper : RestResponseWrapper<SentMessagesImpl>() {

    @Expose
    @SerializedName("mailbox")
    private var mailbox: SentMessagesImpl? = null

    override fun getPayload(): SentMessagesImpl? {
        return mailbox
    }
}
