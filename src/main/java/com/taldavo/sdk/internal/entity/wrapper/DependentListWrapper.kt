/*
 * Reads the "dependents" array into ConsumerImpl objects, the same type ConsumerWrapper and
 * DependentWrapper produce for single records.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of dependents
 */
internal class DependentListWrapper : RestResponseWrapper<List<ConsumerImpl>?>() {
    /**
     * Null when the key is absent.
     */
    @SerializedName("dependents") @Expose private val dependents: List<ConsumerImpl>? = null
    override fun getPayload(): List<ConsumerImpl>?
        = dependents

}
