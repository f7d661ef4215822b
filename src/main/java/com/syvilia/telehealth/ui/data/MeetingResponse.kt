/*
 * Gson target that unwraps the "Meeting" JSON object into a Chime SDK Meeting.
 */
package com.syvilia.telehealth.ui.data

import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.google.gson.annotations.SerializedName

data class MeetingResponse(
    @SerializedName("Meeting")
    val meeting: Meeting
)
