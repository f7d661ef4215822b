/*
 * Gson target that unwraps the "Attendee" JSON object into a Chime SDK Attendee.
 */
package com.syvilia.telehealth.ui.data

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.google.gson.annotations.SerializedName

data class AttendeeResponse(
    @SerializedName("Attendee")
    val attendee: Attendee
)
