// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// wrapper of the Attendee a CreateAttendee call returns.
package com.amazonaws.services.chime.sdk.meetings.session

data class CreateAttendeeResponse(val attendee: Attendee)
