/*
 * Wraps one provider: the "provider" JSON object is parsed as ProviderImpl, and getPayload returns
 * it, narrowing the declared Provider type, or null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.provider.Provider
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProviderWrapper : RestResponseWrapper<Provider>() {

    @Expose
    @SerializedName("provider")
    private var provider: ProviderImpl? = null

    override fun getPayload(): ProviderImpl? {
        return provider
    }
}
