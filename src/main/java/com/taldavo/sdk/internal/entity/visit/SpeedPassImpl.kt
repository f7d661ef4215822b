/*
 * A speed pass, parsed from JSON: a visit the server has readied from the consumer's last one,
 * with the VisitRequest that builds it. The SDK adds the first-available configuration or the
 * provider it was asked for.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.SpeedPass
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class SpeedPassImpl : AbsSDKEntity(), SpeedPass {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SpeedPassImpl::class.java)
    }

    @SerializedName("eligible")
    @Expose
    private var eligible: Boolean = false

    @SerializedName("visitRequest")
    @Expose
    private var visitRequest: VisitRequest? = null

    @Transient
    private var firstAvailableConfiguration: FirstAvailableConfigurationImpl? = null

    @Transient
    private var selectedProvider: ProviderImpl? = null

    fun isEligible(): Boolean = eligible

    /**
     * The request, made on first use; the selected provider's id goes into it when it has none.
     */
    fun getVisitRequest(): VisitRequest {
        val request = visitRequest ?: VisitRequest().also { visitRequest = it }
        if (request.providerId == null) {
            request.providerId = selectedProvider?.getEntityId()?.encryptedId
        }
        return request
    }

    fun getFirstAvailableConfiguration(): FirstAvailableConfigurationImpl? = firstAvailableConfiguration

    fun setFirstAvailableConfiguration(firstAvailableConfiguration: FirstAvailableConfigurationImpl?) {
        this.firstAvailableConfiguration = firstAvailableConfiguration
    }

    fun getSelectedProvider(): ProviderImpl? = selectedProvider

    fun setSelectedProvider(selectedProvider: ProviderImpl?) {
        this.selectedProvider = selectedProvider
    }
}
