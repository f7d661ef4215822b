// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// who joins: the local attendee's id, external user id and join token.
package com.amazonaws.services.chime.sdk.meetings.session

data class MeetingSessionCredentials(
    val attendeeId: String,
    val externalUserId: String,
    val joinToken: String
)
