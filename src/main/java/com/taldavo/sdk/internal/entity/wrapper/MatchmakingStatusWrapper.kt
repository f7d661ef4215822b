/*
 * Unwraps a matchmaking status from the generic "status" key.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving a Matchmaking Status.
 */
internal class MatchmakingStatusWrapper : RestResponseWrapper<MatchmakingStatus?>() {

    /**
     * Any object under "status" is parsed as a MatchmakingStatus, and a missing key yields null.
     */
    @SerializedName("status") @Expose private val matchmakingStatus: MatchmakingStatus? = null

    override fun getPayload(): MatchmakingStatus?
        = matchmakingStatus

}
