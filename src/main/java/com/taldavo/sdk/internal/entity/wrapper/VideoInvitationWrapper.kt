/*
 * Holds the "videoInvitation" JSON object parsed as VideoInvitationImpl; getPayload returns it
 * unchanged, or null when the response carries no such object.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VideoInvitationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VideoInvitationWrapper : RestResponseWrapper<VideoInvitationImpl>() {

    @Expose
    @SerializedName("videoInvitation")
    private var videoInvitation: VideoInvitationImpl? = null

    override fun getPayload(): VideoInvitationImpl? {
        return videoInvitation
    }
}
