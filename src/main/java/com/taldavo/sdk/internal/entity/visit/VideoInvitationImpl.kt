/*
 * A video invitation opened from a link, parsed from JSON: who sent it, the visit it is for, and
 * its status.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VideoInvitationImpl : AbsIdEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VideoInvitationImpl::class.java)
    }

    @SerializedName("inviterName")
    @Expose
    var inviterName: String? = null
        private set

    @SerializedName("visitId")
    @Expose
    var visitId: String? = null
        private set

    @SerializedName("status")
    @Expose
    var status: String? = null
        private set
}
