/*
 * Unwraps an inbox from a response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.mailbox.InboxImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that retrieve an Inbox
 */
internal class InboxWrapper : RestResponseWrapper<InboxImpl?>() {

    /**
     * The JSON key is "mailbox", not "inbox", and only the annotation value has to match the
     * response.
     */
    @SerializedName("mailbox") @Expose private val inbox: InboxImpl? = null

    override fun getPayload(): InboxImpl?
        = inbox

}
