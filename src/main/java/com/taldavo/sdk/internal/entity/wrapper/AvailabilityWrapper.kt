/*
 * Returns the "availability" array of a response as plain strings with no further parsing, and
 * gives null when the key is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain availability data
 */
internal class AvailabilityWrapper : RestResponseWrapper<List<String>?>() {

    @SerializedName("availability") @Expose private val availability: List<String>? = null

    override fun getPayload(): List<String>?
        = availability

}
