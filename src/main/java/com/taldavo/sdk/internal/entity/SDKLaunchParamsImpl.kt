/*
 * Reads launch options from the URI that started the app. The engagementId and videoInviteId query
 * parameters are stored, and each non-empty one adds a named feature. Callers then ask hasFeature
 * for APPOINTMENT or VIDEO_INVITATION to choose what to open.
 */
package com.taldavo.sdk.internal.entity

import android.net.Uri
import android.text.TextUtils

import com.taldavo.sdk.entity.SDKLaunchParams

import java.util.HashSet

internal class SDKLaunchParamsImpl(launchIntentData: Uri?) : AbsHashableEntity(), SDKLaunchParams {

    companion object {
        private const val EXTRA_ENGAGEMENT_ID = "engagementId"
        private const val EXTRA_VIDEO_INVITE_ID = "videoInviteId"

        @JvmField
        val CREATOR = Creator(SDKLaunchParamsImpl::class.java)
    }

    var engagementId: String? = null
        private set

    var videoInviteId: String? = null
        private set

    /**
     * Filled only in init, and its contents always match which of the two IDs are set.
     */
    private val features: MutableSet<String> = HashSet()

    /**
     * A null URI, or parameters that are absent or empty, leave both IDs null and the set empty;
     * for example, ?engagementId=42 gives engagementId "42" and only APPOINTMENT.
     */
    init {
        launchIntentData?.let {
            val engagementId = it.getQueryParameter(EXTRA_ENGAGEMENT_ID)
            if (!TextUtils.isEmpty(engagementId)) {
                this.engagementId = engagementId
                features.add("APPOINTMENT")
            }
            val videoInviteId = it.getQueryParameter(EXTRA_VIDEO_INVITE_ID)
            if (!TextUtils.isEmpty(videoInviteId)) {
                this.videoInviteId = videoInviteId
                features.add("VIDEO_INVITATION")
            }
        }
    }

    override fun hasFeature(launchFeature: String?): Boolean {
        // A plain set lookup; null or any other name returns false.
        return features.contains(launchFeature)
    }

    override val hashable: Array<Any?>
        get() = arrayOf(engagementId, videoInviteId)
}
