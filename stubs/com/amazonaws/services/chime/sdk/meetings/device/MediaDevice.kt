// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// an audio or video device. The stand-in's machine has a front and a back camera (the
// CameraManager is not asked) and a built-in speaker and handset.
package com.amazonaws.services.chime.sdk.meetings.device

import android.hardware.camera2.CameraManager
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.VideoCaptureFormat

data class MediaDevice(
    val label: String,
    val type: MediaDeviceType,
    val id: String? = null
) {
    // Preference when choosing among audio devices: lower first.
    val order: Int = when (type) {
        MediaDeviceType.AUDIO_BLUETOOTH -> 0
        MediaDeviceType.AUDIO_WIRED_HEADSET -> 1
        MediaDeviceType.AUDIO_BUILTIN_SPEAKER -> 2
        MediaDeviceType.AUDIO_HANDSET -> 3
        else -> 99
    }

    override fun toString(): String = label

    companion object {
        fun listVideoDevices(cameraManager: CameraManager): List<MediaDevice> = listOf(
            MediaDevice("front camera", MediaDeviceType.VIDEO_FRONT_CAMERA, "1"),
            MediaDevice("back camera", MediaDeviceType.VIDEO_BACK_CAMERA, "0")
        )

        fun listSupportedVideoCaptureFormats(
            cameraManager: CameraManager,
            mediaDevice: MediaDevice
        ): List<VideoCaptureFormat> = listOf(
            VideoCaptureFormat(1280, 720, 15),
            VideoCaptureFormat(640, 480, 15)
        )
    }
}
