/*
 * Wraps one MeetingSession; with no annotation, Gson matches it to the JSON key "response".
 */
package com.syvilia.telehealth.core.data

data class MeetingSessionResponse(
    val response: MeetingSession
)
