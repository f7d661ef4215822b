/*
 * One matchmaking poll result, parsed from JSON: the status word, the provider found, if any, and
 * whether that provider was invited.
 */
package com.taldavo.sdk.internal.entity.matchmaker

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class MatchmakingStatus : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(MatchmakingStatus::class.java)
    }

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("provider")
    @Expose
    var provider: ProviderImpl? = null
        private set

    @SerializedName("providerInvited")
    @Expose
    var isProviderInvited: Boolean = false
        private set
}
