// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the audio/video facade of a meeting session. start() joins the in-process MeetingRoom of the
// session's meeting id (see internal/MeetingRoom), stop() leaves it; mute, local video and remote
// video go through the room. Observers are called on the main thread, after the call that caused
// the event has returned, as the real SDK calls them from its media threads.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import android.os.Handler
import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.ActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.CameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.internal.MeetingRoom
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger
import java.util.concurrent.CopyOnWriteArrayList

class DefaultAudioVideoFacade(
    private val configuration: MeetingSessionConfiguration,
    private val logger: Logger
) : AudioVideoFacade {
    internal val attendeeInfo = AttendeeInfo(
        configuration.credentials.attendeeId,
        configuration.credentials.externalUserId
    )
    private val handler = Handler(Looper.getMainLooper())
    private val audioVideoObservers = CopyOnWriteArrayList<AudioVideoObserver>()
    private val videoTileObservers = CopyOnWriteArrayList<VideoTileObserver>()
    private val realtimeObservers = CopyOnWriteArrayList<RealtimeObserver>()
    private val activeSpeakerObservers = CopyOnWriteArrayList<Pair<ActiveSpeakerPolicy, ActiveSpeakerObserver>>()
    private val audioDevices = listOf(
        MediaDevice("Built-in speaker", MediaDeviceType.AUDIO_BUILTIN_SPEAKER),
        MediaDevice("Handset", MediaDeviceType.AUDIO_HANDSET)
    )

    private var room: MeetingRoom? = null
    private var receivingRemoteVideo = false
    /** Remote tiles the room offers (by tile id), and those shown to the tile observers. */
    private val remoteTiles = LinkedHashMap<Int, VideoTileState>()
    private val shownTiles = LinkedHashSet<Int>()
    private val boundViews = HashMap<Int, VideoRenderView>()
    private var chosenAudioDevice: MediaDevice? = null

    // The facade's lock is never held while calling into the room (the room calls back in).
    override fun start() {
        val joining = synchronized(this) {
            if (room != null) return
            MeetingRoom.of(configuration.meetingId).also { room = it }
        }
        logger.info(TAG, "Joining meeting ${configuration.meetingId} as ${attendeeInfo.attendeeId}")
        joining.join(this)
    }

    override fun stop() {
        val joined = synchronized(this) {
            val joined = room ?: return
            room = null
            remoteTiles.clear()
            shownTiles.clear()
            receivingRemoteVideo = false
            joined
        }
        joined.leave(this, MeetingSessionStatus(MeetingSessionStatusCode.OK))
    }

    @Synchronized
    override fun startRemoteVideo() {
        if (receivingRemoteVideo) return
        receivingRemoteVideo = true
        remoteTiles.values.forEach { show(it) }
    }

    @Synchronized
    override fun stopRemoteVideo() {
        if (!receivingRemoteVideo) return
        receivingRemoteVideo = false
        remoteTiles.values.filter { it.tileId in shownTiles }.forEach { hide(it) }
    }

    // Sends video only while joined; the tile has the source's capture size.
    override fun startLocalVideo(source: VideoSource) {
        val format = (source as? CameraCaptureSource)?.format
        val joined = synchronized(this) { room } ?: return
        joined.startVideo(this, format?.width ?: 640, format?.height ?: 480)
    }

    override fun stopLocalVideo() {
        synchronized(this) { room }?.stopVideo(this)
    }

    override fun stopContentShare() {
        synchronized(this) { room }?.stopContentShare(attendeeInfo.attendeeId)
    }

    // False until the session has joined, as the real SDK before audio starts.
    override fun realtimeLocalMute(): Boolean =
        synchronized(this) { room }?.setMuted(this, true) ?: false

    override fun realtimeLocalUnmute(): Boolean =
        synchronized(this) { room }?.setMuted(this, false) ?: false

    override fun listAudioDevices(): List<MediaDevice> = audioDevices

    override fun chooseAudioDevice(mediaDevice: MediaDevice) {
        chosenAudioDevice = mediaDevice
        logger.info(TAG, "Audio device chosen: $mediaDevice")
    }

    // The stand-in sends no frames, so a bound view keeps showing nothing.
    @Synchronized
    override fun bindVideoView(videoView: VideoRenderView, tileId: Int) {
        boundViews.entries.removeAll { it.value === videoView }
        boundViews[tileId] = videoView
    }

    @Synchronized
    override fun unbindVideoView(tileId: Int) {
        boundViews.remove(tileId)
    }

    override fun addAudioVideoObserver(observer: AudioVideoObserver) {
        audioVideoObservers.add(observer)
    }

    override fun addVideoTileObserver(observer: VideoTileObserver) {
        videoTileObservers.add(observer)
    }

    override fun addRealtimeObserver(observer: RealtimeObserver) {
        realtimeObservers.add(observer)
    }

    override fun addActiveSpeakerObserver(policy: ActiveSpeakerPolicy, observer: ActiveSpeakerObserver) {
        activeSpeakerObservers.add(policy to observer)
    }

    override fun removeAudioVideoObserver(observer: AudioVideoObserver) {
        audioVideoObservers.remove(observer)
    }

    override fun removeVideoTileObserver(observer: VideoTileObserver) {
        videoTileObservers.remove(observer)
    }

    override fun removeRealtimeObserver(observer: RealtimeObserver) {
        realtimeObservers.remove(observer)
    }

    override fun removeActiveSpeakerObserver(observer: ActiveSpeakerObserver) {
        activeSpeakerObservers.removeAll { it.second === observer }
    }

    // Calls from the room (made while it holds its lock); each posts to the main thread.

    internal fun deliverAudioVideo(event: (AudioVideoObserver) -> Unit) =
        post { audioVideoObservers.forEach(event) }

    internal fun deliverRealtime(event: (RealtimeObserver) -> Unit) =
        post { realtimeObservers.forEach(event) }

    internal fun localTileAdded(tile: VideoTileState) = post { videoTileObservers.forEach { it.onVideoTileAdded(tile) } }

    internal fun localTileRemoved(tile: VideoTileState) = post { videoTileObservers.forEach { it.onVideoTileRemoved(tile) } }

    @Synchronized
    internal fun remoteTileAvailable(tile: VideoTileState) {
        remoteTiles[tile.tileId] = tile
        if (receivingRemoteVideo) show(tile)
    }

    @Synchronized
    internal fun remoteTileGone(tile: VideoTileState) {
        remoteTiles.remove(tile.tileId)
        if (tile.tileId in shownTiles) hide(tile)
    }

    @Synchronized
    internal fun meetingEnded() {
        room = null
        remoteTiles.values.filter { it.tileId in shownTiles }.forEach { hide(it) }
        remoteTiles.clear()
    }

    internal fun activeSpeakersChanged(speakers: Array<AttendeeInfo>, volumes: Map<AttendeeInfo, VolumeLevel>) = post {
        activeSpeakerObservers.forEach { (policy, observer) ->
            observer.onActiveSpeakerDetected(speakers)
            if (observer.scoreCallbackIntervalMs != null) {
                observer.onActiveSpeakerScoreChanged(volumes.mapValues { policy.calculateScore(it.key, it.value) })
            }
        }
    }

    private fun show(tile: VideoTileState) {
        if (shownTiles.add(tile.tileId)) post { videoTileObservers.forEach { it.onVideoTileAdded(tile) } }
    }

    private fun hide(tile: VideoTileState) {
        if (shownTiles.remove(tile.tileId)) post { videoTileObservers.forEach { it.onVideoTileRemoved(tile) } }
    }

    private fun post(block: () -> Unit) {
        handler.post(block)
    }

    private companion object {
        const val TAG = "DefaultAudioVideoFacade"
    }
}
