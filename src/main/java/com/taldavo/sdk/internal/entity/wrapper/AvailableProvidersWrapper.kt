/*
 * Maps the "providers" key to a single AvailableProvidersImpl object.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.provider.AvailableProvidersImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving available [Provider]s.
 */
internal class AvailableProvidersWrapper : RestResponseWrapper<AvailableProvidersImpl?>() {

    /**
     * PastProvidersWrapper reads the same key as a list, so the JSON shape under "providers"
     * differs by response and each wrapper fits only its own shape.
     */
    @SerializedName("providers") @Expose private val availableProviders: AvailableProvidersImpl? = null

    override fun getPayload(): AvailableProvidersImpl?
        = availableProviders

}
