/*
 * Gson maps the JSON keys "MeetingInfo", "AttendeeInfo" and "Status" onto Kotlin fields with
 * different names, nesting the meeting and attendee responses.
 */
package com.syvilia.telehealth.core.data

import com.google.gson.annotations.SerializedName

data class MeetingSession(
    @SerializedName("MeetingInfo") val meetingResponse: MeetingResponse,
    @SerializedName("AttendeeInfo") val attendeeResponse: AttendeeResponse,
    @SerializedName("Status") val status: String,
)
