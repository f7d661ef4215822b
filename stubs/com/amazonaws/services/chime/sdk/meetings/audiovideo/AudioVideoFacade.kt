// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the audio, video, device and realtime controls of a meeting session.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.ActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver

interface AudioVideoFacade {
    fun start()
    fun stop()
    fun startRemoteVideo()
    fun stopRemoteVideo()
    fun startLocalVideo(source: VideoSource)
    fun stopLocalVideo()
    fun stopContentShare()
    fun realtimeLocalMute(): Boolean
    fun realtimeLocalUnmute(): Boolean
    fun listAudioDevices(): List<MediaDevice>
    fun chooseAudioDevice(mediaDevice: MediaDevice)
    fun bindVideoView(videoView: VideoRenderView, tileId: Int)
    fun unbindVideoView(tileId: Int)
    fun addAudioVideoObserver(observer: AudioVideoObserver)
    fun addVideoTileObserver(observer: VideoTileObserver)
    fun addRealtimeObserver(observer: RealtimeObserver)
    fun addActiveSpeakerObserver(policy: ActiveSpeakerPolicy, observer: ActiveSpeakerObserver)
    fun removeAudioVideoObserver(observer: AudioVideoObserver)
    fun removeVideoTileObserver(observer: VideoTileObserver)
    fun removeRealtimeObserver(observer: RealtimeObserver)
    fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver)
}
