/*
 * Unwraps a legal text body from a response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.legal.LegalTextBody
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses containing [LegalTextBody]s
 */
internal class LegalTextBodyWrapper :
    RestResponseWrapper<LegalTextBody?>() {
    /**
     * The key "LegalTextEntity" starts with a capital letter, unlike the camelCase keys elsewhere,
     * and Gson matches names case-sensitively.
     */
    @SerializedName("LegalTextEntity") @Expose
    private val legalTextBody: LegalTextBody? = null

    override fun getPayload(): LegalTextBody?
        = legalTextBody
}
