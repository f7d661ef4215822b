// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// an attendee as meeting events name it.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

data class AttendeeInfo(val attendeeId: String, val externalUserId: String)
