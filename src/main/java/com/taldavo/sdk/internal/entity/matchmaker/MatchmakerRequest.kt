/*
 * The JSON body that starts matchmaking: the on-demand specialty asked for, and optionally a
 * practice and the provider types to search.
 */
package com.taldavo.sdk.internal.entity.matchmaker

import com.taldavo.sdk.entity.provider.ProviderType
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MatchmakerRequest {

    @SerializedName("onDemandSpecialty")
    @Expose
    var onDemandSpecialty: String? = null

    @SerializedName("practiceId")
    @Expose
    var practiceId: String? = null

    @SerializedName("providerTypes")
    @Expose
    var providerTypes: Set<ProviderType>? = null
}
