/*
 * The server's system configuration, parsed from JSON: the feature switches the SDK checks before
 * starting a visit.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SystemConfiguration
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class SystemConfigurationImpl : AbsSDKEntity(), SystemConfiguration {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SystemConfigurationImpl::class.java)
    }

    @SerializedName("multipleVideoParticipantsEnabled")
    @Expose
    private var multipleVideoParticipantsEnabled: Boolean = false

    @SerializedName("maxVideoInvites")
    @Expose
    private var maxVideoInvites: Int = 0

    @SerializedName("consumerAddressRequired")
    @Expose
    private var consumerAddressRequired: Boolean = false

    @SerializedName("multiCountry")
    @Expose
    private var multiCountry: Boolean = false

    override fun isMultipleVideoParticipantsEnabled(): Boolean = multipleVideoParticipantsEnabled

    override fun getMaxVideoInvites(): Int = maxVideoInvites

    override fun isConsumerAddressRequired(): Boolean = consumerAddressRequired

    override fun isMultiCountry(): Boolean = multiCountry
}
