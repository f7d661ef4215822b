/*
 * Parses the "message" key into MessageDetailImpl, while the declared payload type is the
 * MessageDetail interface.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.securemessage.detail.MessageDetail
import com.taldavo.sdk.internal.entity.securemessage.detail.MessageDetailImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a secure message detail
 */
internal class MessageDetailWrapper : RestResponseWrapper<MessageDetail?>() {

    /**
     * The concrete class gives Gson something to construct. The override narrows the return to
     * MessageDetailImpl, which still satisfies RestResponseWrapper<MessageDetail?>.
     */
    @SerializedName("message") @Expose private val messageDetail: MessageDetailImpl? = null

    override fun getPayload(): MessageDetailImpl?
        = messageDetail

}
