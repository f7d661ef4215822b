/*
 * Gson target pairing the "MeetingInfo" meeting payload with the "AttendeeInfo" attendee payload.
 */
package com.syvilia.telehealth.ui.data

import com.google.gson.annotations.SerializedName

data class MeetingInfo(
    @SerializedName("MeetingInfo")
    val meetingResponse: MeetingResponse,
    @SerializedName("AttendeeInfo")
    val attendeeResponse: AttendeeResponse
)
