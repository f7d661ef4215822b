/*
 * Gson reads the JSON key "Meeting" into the Chime SDK's Meeting type, not this package's Meeting
 * class.
 */
package com.syvilia.telehealth.core.data

import com.amazonaws.services.chime.sdk.meetings.session.Meeting
import com.google.gson.annotations.SerializedName

data class MeetingResponse(@SerializedName("Meeting") val meeting: Meeting)
