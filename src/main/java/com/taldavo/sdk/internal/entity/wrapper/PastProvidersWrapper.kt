/*
 * Reads the "providers" key as a list of ProviderImpl.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving past [Provider].
 */
internal class PastProvidersWrapper : RestResponseWrapper<List<ProviderImpl>?>() {

    /**
     * AvailableProvidersWrapper reads the same key as a single object, so this wrapper fits only
     * responses where "providers" is an array.
     */
    @SerializedName("providers") @Expose private val pastProviders: List<ProviderImpl>? = null

    override fun getPayload(): List<ProviderImpl>?
        = pastProviders

}
