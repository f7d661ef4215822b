/*
 * Holds the state of one video meeting for the UI: it builds a meeting session and camera source
 * from the session view model and a fragment, then keeps a map of attendees keyed by attendee id.
 * `initialize` must run first, since it sets the lateinit session, facade, camera and processors
 * that the other calls rely on; `cleanupAudioVideoComponentsForMeetingEnd` stops them at meeting
 * end. Event handlers feed the map through `addOrUpdateAttendeeByAttendeeId`, which merges only
 * the fields given. The list, remote, content-share and grid-view queries all read that same map.
 */
package com.syvilia.telehealth.ui.viewModels.meeting

import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoPauseState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.CameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultSurfaceTextureCaptureSourceFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.DefaultEglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSession
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.syvilia.telehealth.core.data.TelehealthAttendee
import com.syvilia.telehealth.ui.fragments.BaseFragment
import com.syvilia.telehealth.ui.utils.CpuVideoProcessor
import com.syvilia.telehealth.ui.utils.GpuVideoProcessor
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel
import java.util.Collections

class MeetingViewModel : ViewModel() {
    private val logger = ConsoleLogger(LogLevel.DEBUG)
    val eglCore: EglCoreFactory = DefaultEglCoreFactory()
    private val telehealthAttendees = mutableMapOf<String, TelehealthAttendee>()
    /**
     * One shared placeholder tile, paused for poor connection, assigned to every attendee created
     * on lookup or reset by removeAttendeeInformation.
     */
    val defaultVideoTileState = VideoTileState(
        0,
        "0",
        0,
        0,
        VideoPauseState.PausedForPoorConnection,
        false
    )
    lateinit var localTelehealthAttendeeId: String

    lateinit var meetingSession: MeetingSession
    lateinit var audioVideo: AudioVideoFacade
    lateinit var cameraCaptureSrc: CameraCaptureSource
    lateinit var cpuVideo: CpuVideoProcessor
    lateinit var gpuVideo: GpuVideoProcessor

    var localMutedBeforeJoining: Boolean = false

    // Grid view is offered only with at least two remote attendees and no content share.
    val isGridViewButtonEnabled: Boolean
        get() = remoteAttendees.size >= 2 && !isContentShare
    var isFullScreenView: Boolean = false
    lateinit var currentFullScreenAttendeeId: String
    var isVideoMuted: Boolean = false
    lateinit var currentFullScreenVideoTile: VideoTileState

    fun initialize(sessionViewModel: SessionViewModel, fragment: BaseFragment) {
        // The `!!` below throws if any link of this chain is null, so a session response must
        // already be loaded.
        localTelehealthAttendeeId =
            sessionViewModel.meetingsSessionResponse.value?.response?.attendeeResponse?.attendee?.attendeeId!!

        if (fragment.context == null) {
            throw NullPointerException("Context cannot be null")
        }

        val meetingSessionConfig = sessionViewModel.createSessionConfiguration(fragment)

        val surfaceTextureCaptureSourceFactory =
            DefaultSurfaceTextureCaptureSourceFactory(logger, eglCore)

        // This local shadows the property until it is assigned below, after the meeting session
        // exists.
        val cameraCaptureSrc = DefaultCameraCaptureSource(
            fragment.requireContext(),
            logger,
            surfaceTextureCaptureSourceFactory,
        )
        
        // The camera source and the meeting session share one EGL core factory.
        meetingSession = DefaultMeetingSession(
            meetingSessionConfig,
            logger,
            fragment.requireContext(),
            eglCore,
        )

        // Needs the meeting session built above, so this step can't move earlier.
        cameraCaptureSrc.setEventAnalyticsController(meetingSession.eventAnalyticsController)

        this.cameraCaptureSrc = cameraCaptureSrc

        cpuVideo = CpuVideoProcessor(logger, eglCore)
        gpuVideo = GpuVideoProcessor(logger, eglCore)
        audioVideo = meetingSession.audioVideo
        // Started last, once every component that cleanup later stops or releases has been
        // assigned.
        audioVideo.start()
    }

    /**
     * Cleans up all used audio video components.
     */
    fun cleanupAudioVideoComponentsForMeetingEnd() {
        // Content share and video are stopped before the facade itself, and the processors are
        // released only after the session has stopped.
        audioVideo.stopContentShare()
        audioVideo.stopRemoteVideo()
        audioVideo.stopLocalVideo()
        cameraCaptureSrc.stop()
        audioVideo.stop()
        cpuVideo.release()
        gpuVideo.release()
    }

    /**
     * Guard for the lateinit full-screen id, which throws if read before it is set.
     */
    val isCurrentFullScreenAttendeeIdInitialized get() = this::currentFullScreenAttendeeId.isInitialized

    val allTelehealthAttendeesMap get() = telehealthAttendees

    /**
     * Get-or-create: an unknown id is inserted with an empty name and the default tile, so every
     * lookup leaves an entry in the map.
     */
    fun getTelehealthAttendeeByAttendeeId(attendeeId: String) =
        telehealthAttendees[attendeeId] ?: TelehealthAttendee(
            "",
            defaultVideoTileState,
            attendeeId
        ).also { telehealthAttendees[attendeeId] = it }

    fun removeTelehealthAttendee(attendeeId: String): TelehealthAttendee? =
        telehealthAttendees.remove(attendeeId)

    val isContentShare: Boolean get() {
        // Counts the local attendee too, unlike getRemoteAttendees.
        return allTelehealthAttendeesMap.values.any { it.videoTileState.isContent }
    }

    fun getTelehealthAttendeesList(): MutableList<TelehealthAttendee> {
        val mutableList = allTelehealthAttendeesMap.values.toMutableList()
        val localAttendeeIndex = mutableList.indexOfFirst { !it.isRemote }
        // Moves the local attendee to the end of the list, if there is one.
        if (localAttendeeIndex != -1) {
            // Exchanges the last element with the local one, so the attendee that was last takes
            // the local attendee's old slot.
            Collections.swap(mutableList, mutableList.size - 1, localAttendeeIndex)
        }
        return mutableList
    }

    fun shouldUpdateRecyclerViewItem(): Boolean {
        return getTelehealthAttendeesList().any { it.shouldUpdateRecyclerViewItem }
    }

    val remoteAttendees: List<TelehealthAttendee> get() =
        telehealthAttendees.values.filter { it.isRemote && !it.videoTileState.isContent }

    /**
     * Needs initialize to have set the local id, and creates a placeholder entry if the local
     * attendee is not yet in the map.
     */
    val localAttendee: TelehealthAttendee get() = getTelehealthAttendeeByAttendeeId(localTelehealthAttendeeId)

    fun addOrUpdateAttendeeByAttendeeId(
        attendeeId: String,
        attendeeName: String? = null,
        videoTileState: VideoTileState? = null,
        isAudioMuted: Boolean? = null,
        isVideoMuted: Boolean? = null,
        isActiveSpeaker: Boolean? = null,
        isRemote: Boolean? = null,
        shouldUpdateRecyclerViewItem: Boolean? = null,
    ) {
        // Null arguments leave the matching fields unchanged, so callers pass only what an event
        // changed.
        val attendee = getTelehealthAttendeeByAttendeeId(attendeeId)
        attendee.attendeeId = attendeeId
        attendeeName?.let { attendee.attendeeName = it }
        videoTileState?.let { attendee.videoTileState = it }
        isAudioMuted?.let { attendee.isAudioMuted = it }
        isVideoMuted?.let { attendee.isVideoMuted = it }
        isActiveSpeaker?.let { attendee.isActiveSpeaker = it }
        // Runs after the tile update, so the new tile decides: isRemote=false with a tile whose
        // isLocalTile is false still stores true.
        isRemote?.let { attendee.isRemote = it || !attendee.videoTileState.isLocalTile }
        shouldUpdateRecyclerViewItem?.let { attendee.shouldUpdateRecyclerViewItem = it }
        telehealthAttendees[attendeeId] = attendee
    }

    /**
     * Marks every attendee in the list of active speakers as an active speaker.
     */
    fun updateRemoteVideoStatesBasedOnActiveSpeakers(activeSpeakers: Array<AttendeeInfo>) {
        // The hash set drops repeated ids. Attendees are only ever set active here, never cleared.
        val activeSpeakerIds = activeSpeakers.map { it.attendeeId }.toHashSet()
        for (attendeeId in activeSpeakerIds) {
            addOrUpdateAttendeeByAttendeeId(attendeeId = attendeeId, isActiveSpeaker = true)
        }
    }

    /**
     * Resets the attendee's video tile state to the default one when a video tile state is given.
     */
    fun removeAttendeeInformation(attendeeId: String, videoTileState: VideoTileState? = null) {
        // Looking up an unknown id adds a placeholder even when no tile is given.
        with(getTelehealthAttendeeByAttendeeId(attendeeId)) {
            videoTileState?.let { this.videoTileState = defaultVideoTileState }
        }
    }

    fun isActiveSpeakerEnabled(): Boolean{
        return remoteAttendees.any { it.isActiveSpeaker }
    }

    fun updateNames(knownAttendees: Map<String, String>){
        // The second positional argument is the name, so only names change, and unknown ids get
        // new entries.
        knownAttendees.entries.forEach { addOrUpdateAttendeeByAttendeeId(it.key, it.value) }
    }

}
