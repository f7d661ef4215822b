/*
 * The providers free at a given time, parsed from JSON: the date asked about and the providers.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AvailableProvidersImpl : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(AvailableProvidersImpl::class.java)
    }

    @SerializedName("date")
    @Expose
    var date: Long = 0
        private set

    @SerializedName("providers")
    @Expose
    var providers: List<ProviderInfoImpl>? = null
        private set
}
