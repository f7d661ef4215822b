// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// how a render view fits the video frame.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

enum class VideoScalingType {
    AspectFill, AspectFit
}
