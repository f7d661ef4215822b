// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// whether a video tile is paused, and why.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

enum class VideoPauseState(val value: Int) {
    Unpaused(0), PausedByUserRequest(1), PausedForPoorConnection(2)
}
