// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the meeting part of a CreateMeeting response. Field names follow the call sites (meetingId...);
// a Gson that capitalises field names reads the service's "MeetingId" keys into them.
package com.amazonaws.services.chime.sdk.meetings.session

data class Meeting(
    val externalMeetingId: String?,
    val mediaPlacement: MediaPlacement,
    val mediaRegion: String,
    val meetingId: String
)
