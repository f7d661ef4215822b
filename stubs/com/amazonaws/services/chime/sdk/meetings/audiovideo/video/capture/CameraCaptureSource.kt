// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// a camera as a video source: which device, what format, start/stop, switch.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice

interface CameraCaptureSource : VideoSource {
    var device: MediaDevice?
    var format: VideoCaptureFormat
    fun switchCamera()
    fun start()
    fun stop()
}
