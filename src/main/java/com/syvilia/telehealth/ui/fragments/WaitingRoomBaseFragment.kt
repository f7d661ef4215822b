/*
 * Runs the telehealth waiting room by tying a Chime meeting to the Android fragment lifecycle. On
 * attach it takes activity-scoped session and meeting view models. On create it restarts
 * WaitingRoomService for each new token. On view creation it reads the meeting id and display
 * name, initializes the meeting view model, and watches for call end. Subclasses call
 * setupRemoteAudioVideo to start the session and implement updateVideoTileState, which runs when
 * active speakers change; teardown stops the service and ends the meeting on leave or when the
 * activity finishes.
 */
package com.syvilia.telehealth.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy.DefaultActiveSpeakerPolicy
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.syvilia.telehealth.core.utils.CallStatus
import com.syvilia.telehealth.ui.service.WaitingRoomService
import com.syvilia.telehealth.ui.utils.ChimeActiveSpeakerObserver
import com.syvilia.telehealth.ui.utils.ChimeAudioVideoObserver
import com.syvilia.telehealth.ui.viewModels.meeting.MeetingViewModel
import com.syvilia.telehealth.ui.viewModels.session.SessionViewModel

abstract class WaitingRoomBaseFragment : BaseFragment(),
    RealtimeObserver, VideoTileObserver, RosterViewEventListener {

    /**
     * Built with no looper argument, so it posts to the looper of the thread that constructs the
     * fragment; onDestroy cancels runnable on it only when the activity is finishing.
     */
    val handler = Handler()
    var runnable: Runnable? = null
    lateinit var meetingViewModel: MeetingViewModel
    lateinit var sessionViewModel: SessionViewModel
    lateinit var attendeeName: String
    private var meetingId: String? = null
    private val chimeAudioVideoObserver by lazy(LazyThreadSafetyMode.NONE) {
        ChimeAudioVideoObserver(logger, meetingViewModel)
    }

    /**
     * Created without locking, so it must first be used from a single thread. That first use is in
     * setupRemoteAudioVideo or, if that never ran, in onDestroyView. Its lambda re-renders tiles
     * through updateVideoTileState.
     */
    private val chimeActiveSpeakerObserver: ChimeActiveSpeakerObserver by lazy(LazyThreadSafetyMode.NONE) {
        ChimeActiveSpeakerObserver(logger, meetingViewModel) {
            updateVideoTileState()
        }
    }

    /**
     * Both view models come from the activity's store, so fragments of one activity share them;
     * they must be set here because onCreate already observes sessionViewModel.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        sessionViewModel =
            ViewModelProvider(requireActivity())[SessionViewModel::class.java]
        meetingViewModel =
            ViewModelProvider(requireActivity())[MeetingViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each non-null token stops any running service before starting one with the new token, so
        // the service is restarted rather than duplicated; null tokens are ignored.
        sessionViewModel.token.observe(this) { token ->
            if (token != null) {
                stopWaitingRoomService()
                val intent = Intent(activity, WaitingRoomService::class.java)
                intent.putExtra("token_extra_key", token)
                intent.putExtra("activity_name", activity?.javaClass?.name)
                activity?.startService(intent)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Order matters: missing values throw here before initialize runs, and the call-end
        // observer needs the view model initialized first.
        extractMeetingVariables()
        meetingViewModel.initialize(sessionViewModel, this)
        setupSessionViewModel()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onDestroy() {
        // Only a finishing activity ends the meeting, so a configuration change that recreates the
        // fragment keeps the call alive.
        if (requireActivity().isFinishing) {
            runnable?.let {
                handler.removeCallbacks(it)
            }
            endMeeting()
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Runs every time the view goes away, even if the fragment itself survives.
        stopWaitingRoomService()
        chimeActiveSpeakerObserver.stop()
        meetingViewModel.audioVideo.removeAudioVideoObserver(chimeAudioVideoObserver)
        meetingViewModel.audioVideo.removeVideoTileObserver(this)
        meetingViewModel.audioVideo.removeRealtimeObserver(this)
        meetingViewModel.audioVideo.removeActiveSpeakerObserver(chimeActiveSpeakerObserver)
        super.onDestroyView()
    }

    override fun onStop() {
        // The camera stops whenever the fragment leaves the foreground.
        meetingViewModel.audioVideo.stopLocalVideo()
        super.onStop()
    }

    /**
     * Both values are read from the LiveData's current value without waiting, and an empty string
     * counts as missing. For example, a meetingId of "" throws "meetingId is null" and leaves
     * attendeeName unset.
     */
    private fun extractMeetingVariables() {
        val displayName = sessionViewModel.displayName.value
        val meetingResponse = sessionViewModel.meetingsSessionResponse.value
        val id = meetingResponse?.response?.meetingResponse?.meeting?.meetingId
        if (id.isNullOrEmpty()) {
            throw NullPointerException("meetingId is null")
        }
        meetingId = id
        if (displayName.isNullOrEmpty()) {
            throw NullPointerException("attendeeName is null")
        }
        attendeeName = displayName
    }

    private fun setupSessionViewModel() {
        // Bound to the view lifecycle, so the observer is dropped with the view; only a true value
        // leaves the meeting.
        sessionViewModel.isCallEnded.observe(viewLifecycleOwner) {
            if (it) {
                onLeaveMeeting()
            }
        }
    }

    override fun onLeaveMeeting() {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> leaving meeting")
        endMeeting()
        onMessageUpdate(
            "Call Ended Successfully",
            CallStatus.CALL_ENDED_SUCCESS
        )
        // Clearing the store drops the shared session and meeting view models for every fragment
        // of this activity, not just this one.
        activity?.viewModelStore?.clear()
        parentFragmentManager
            .beginTransaction()
            .remove(this@WaitingRoomBaseFragment)
            .commit()
    }

    override fun onVideoTileAdded(tileState: VideoTileState): Unit = TODO(
        "Not yet implemented because it's tightly coupled with view bindings"
    )

    override fun onVideoTileRemoved(tileState: VideoTileState): Unit = TODO(
        "Not yet implemented because it's tightly coupled with view bindings"
    )

    /**
     * Pause, resume, size, signal and volume events are only logged.
     */
    override fun onVideoTilePaused(tileState: VideoTileState) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onVideoTileResumed(tileState: VideoTileState) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onVideoTileSizeChanged(tileState: VideoTileState) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
    }

    internal abstract fun updateVideoTileState()

    fun setupRemoteAudioVideo() {
        // All observers are registered before start so no early event is missed, and remote video
        // is requested only after the session starts.
        meetingViewModel.audioVideo.addAudioVideoObserver(chimeAudioVideoObserver)
        meetingViewModel.audioVideo.addVideoTileObserver(this)
        meetingViewModel.audioVideo.addRealtimeObserver(this)
        meetingViewModel.audioVideo.addActiveSpeakerObserver(DefaultActiveSpeakerPolicy(), chimeActiveSpeakerObserver)
        meetingViewModel.audioVideo.start()
        meetingViewModel.audioVideo.startRemoteVideo()
    }

    /**
     * Can run twice, once from onLeaveMeeting and again from onDestroy when the activity is
     * finishing.
     */
    private fun endMeeting() {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> cleanup meeting")
        meetingViewModel.cleanupAudioVideoComponentsForMeetingEnd()
        stopWaitingRoomService()
    }

    private fun stopWaitingRoomService() {
        // Stopping a service that isn't running has no effect, so callers need no state check.
        val intent = Intent(activity, WaitingRoomService::class.java)
        activity?.stopService(intent)
    }
}
