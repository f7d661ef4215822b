/*
 * Unwraps the "chatReport" object of a response into ChatReportImpl. Payload returns it unchanged,
 * or null when it is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.ChatReportImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a chat report
 */
internal class ChatReportWrapper : RestResponseWrapper<ChatReportImpl?>() {
    @SerializedName("chatReport") @Expose private val chatReport: ChatReportImpl? = null

    override fun getPayload(): ChatReportImpl?
        = chatReport

}
