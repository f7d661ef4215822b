// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// a capture size and frame rate.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

data class VideoCaptureFormat(val width: Int, val height: Int, val maxFps: Int)
