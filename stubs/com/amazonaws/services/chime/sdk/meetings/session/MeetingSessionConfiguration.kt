// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the meeting id and the local attendee's credentials a session joins with.
package com.amazonaws.services.chime.sdk.meetings.session

class MeetingSessionConfiguration(
    createMeetingResponse: CreateMeetingResponse,
    createAttendeeResponse: CreateAttendeeResponse
) {
    val meetingId: String = createMeetingResponse.meeting.meetingId
    val externalMeetingId: String? = createMeetingResponse.meeting.externalMeetingId
    val credentials: MeetingSessionCredentials = createAttendeeResponse.attendee.let {
        MeetingSessionCredentials(it.attendeeId, it.externalUserId, it.joinToken)
    }
}
