/*
 * Exposes the "allergies" array of a response as a list of ConsumerHealthItemImpl.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain allergies
 */
internal class AllergiesWrapper : RestResponseWrapper<List<ConsumerHealthItemImpl>?>() {
    /**
     * A missing key leaves this null, while an empty JSON array gives an empty list, so the two
     * cases stay distinct.
     */
    @SerializedName("allergies") @Expose private val allergies: List<ConsumerHealthItemImpl>? = null

    override fun getPayload(): List<ConsumerHealthItemImpl>?
        = allergies

}
