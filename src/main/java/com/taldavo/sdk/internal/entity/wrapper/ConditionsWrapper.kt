/*
 * Reads the "conditions" array into ConsumerHealthItemImpl, the same item type AllergiesWrapper
 * uses for "allergies".
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain conditions
 */
internal class ConditionsWrapper : RestResponseWrapper<List<ConsumerHealthItemImpl>?>() {
    /**
     * Null when the key is missing, and an empty list when the array is empty.
     */
    @SerializedName("conditions") @Expose private val conditions: List<ConsumerHealthItemImpl>? = null

    override fun getPayload(): List<ConsumerHealthItemImpl>?
        = conditions

}
