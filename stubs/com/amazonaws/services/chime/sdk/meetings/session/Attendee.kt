// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the attendee part of a CreateAttendee response.
package com.amazonaws.services.chime.sdk.meetings.session

data class Attendee(
    val attendeeId: String,
    val externalUserId: String,
    val joinToken: String
)
