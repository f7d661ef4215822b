/*
 * Reads the "medications" array into TermImpl objects and returns them as the payload, or null
 * when the key is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.health.TermImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a medication term list
 */
internal class MedicationsWrapper : RestResponseWrapper<List<TermImpl>?>() {

    @SerializedName("medications") @Expose private val medications: List<TermImpl>? = null

    override fun getPayload(): List<TermImpl>?
        = medications

}
