/*
 * Groups meeting info, attendee info and a status string, compared by value across all three.
 */
package com.syvilia.telehealth.core.data

data class StartCallResponse (
    val meetingInfo: MeetingInfo,
    val attendeeInfo: AttendeeInfo,
    val status: String)
