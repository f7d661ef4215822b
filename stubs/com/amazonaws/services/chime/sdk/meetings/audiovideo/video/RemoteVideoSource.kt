// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// a remote attendee's video that can be received.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

data class RemoteVideoSource(val attendeeId: String)
