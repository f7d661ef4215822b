/*
 * Parses the "videoParticipant" JSON object into a VideoParticipantImpl and returns it from
 * getPayload, or null if the field was absent from the response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoParticipantWrapper : RestResponseWrapper<VideoParticipantImpl>() {

    @Expose
    @SerializedName("videoParticipant")
    private var videoParticipant: VideoParticipantImpl? = null

    override fun getPayload(): VideoParticipantImpl? {
        return videoParticipant
    }
}
