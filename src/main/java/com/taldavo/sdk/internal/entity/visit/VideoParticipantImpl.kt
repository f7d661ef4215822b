/*
 * A guest taking part in a video visit, parsed from JSON and polled at its own URL (href): its
 * status ("Started", "Ended" or "Cancelled"), the name it shows, and the conference room to join.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.TurnServerConfiguration
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VideoParticipantImpl : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VideoParticipantImpl::class.java)
    }

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
        private set

    @SerializedName("videoRoom")
    @Expose
    var videoRoom: VideoRoom? = null
        private set

    @SerializedName("turnServers")
    @Expose
    private var turnServers: List<TurnServerConfiguration>? = null

    fun getTurnServers(): List<TurnServerConfiguration> = turnServers ?: emptyList()
}
