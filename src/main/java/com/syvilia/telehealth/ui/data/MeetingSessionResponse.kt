/*
 * Top-level Gson envelope whose "response" key holds the MeetingInfo pair.
 */
package com.syvilia.telehealth.ui.data

import com.google.gson.annotations.SerializedName

data class MeetingSessionResponse(
    @SerializedName("response")
    val response: MeetingInfo
)
