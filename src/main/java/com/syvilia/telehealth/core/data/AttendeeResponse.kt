/*
 * Gson reads the capitalized Attendee key into the Chime SDK Attendee, not this package's
 * Attendee.
 */
package com.syvilia.telehealth.core.data

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.google.gson.annotations.SerializedName

data class AttendeeResponse(
    @SerializedName("Attendee")
    val attendee: Attendee
)
