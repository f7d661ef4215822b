// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// wrapper of the Meeting a CreateMeeting call returns.
package com.amazonaws.services.chime.sdk.meetings.session

data class CreateMeetingResponse(val meeting: Meeting)
