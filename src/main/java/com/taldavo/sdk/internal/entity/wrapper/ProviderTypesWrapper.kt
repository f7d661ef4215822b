/*
 * Binds the "providerTypes" array of a response to a list of ProviderTypeImpl; getPayload passes
 * that list back directly, null when the field is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ProviderTypesWrapper : RestResponseWrapper<List<ProviderTypeImpl>>() {

    @Expose
    @SerializedName("providerTypes")
    private var providerTypes: List<ProviderTypeImpl>? = null

    override fun getPayload(): List<ProviderTypeImpl>? {
        return providerTypes
    }
}
