/*
 * The conference room of a video visit or guest conference, parsed from JSON: the conference
 * server URL, the room id (alias), its password (PIN), the name shown for this side, the
 * video limits the room sets, and the participants (the clinician) the conference waits for.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VideoRoom : AbsParcelableEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VideoRoom::class.java)
    }

    @SerializedName("url")
    @Expose
    var url: String? = null
        private set

    @SerializedName("roomId")
    @Expose
    var roomId: String? = null
        private set

    @SerializedName("password")
    @Expose
    var password: String? = null
        private set

    @SerializedName("displayName")
    @Expose
    var displayName: String? = null
        private set

    @SerializedName("maxMobileVideoBandwidthKbps")
    @Expose
    var maxMobileVideoBandwidthKbps: Int? = null
        private set

    @SerializedName("iceWebTimeoutSeconds")
    @Expose
    var iceWebTimeoutSeconds: Int = 0
        private set

    @SerializedName("requiredParticipantIds")
    @Expose
    var requiredParticipantIds: List<String>? = null
        private set
}
