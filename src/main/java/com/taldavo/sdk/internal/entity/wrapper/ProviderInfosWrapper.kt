/*
 * The "providers" JSON array is parsed into ProviderInfoImpl entries rather than ProviderImpl
 * objects, and getPayload returns that list or null when absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.provider.ProviderInfoImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProviderInfosWrapper : RestResponseWrapper<List<ProviderInfoImpl>>() {

    @Expose
    @SerializedName("providers")
    private var providers: List<ProviderInfoImpl>? = null

    override fun getPayload(): List<ProviderInfoImpl>? {
        return providers
    }
}
