/*
 * Unwraps the "legalNotice" object into LegalNoticeImpl and returns it as the payload, or null
 * when the response does not contain it.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.legal.LegalNoticeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a legal notice
 */
internal class LegalNoticeWrapper : RestResponseWrapper<LegalNoticeImpl?>() {

    @SerializedName("legalNotice") @Expose private val legalNotice: LegalNoticeImpl? = null

    override fun getPayload(): LegalNoticeImpl?
        = legalNotice

}
