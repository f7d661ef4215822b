// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// a source of video frames that sinks attach to.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

interface VideoSource {
    fun addVideoSink(sink: VideoSink)
    fun removeVideoSink(sink: VideoSink)
}
