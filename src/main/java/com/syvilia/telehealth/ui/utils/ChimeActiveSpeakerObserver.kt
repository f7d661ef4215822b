/*
 * Receives active-speaker detections from the Chime SDK and brings each attendee's active-speaker
 * flag in the MeetingViewModel back in line with the detected set. When any flag changed and the
 * full-screen view shows remote attendees, it also refreshes remote video states and runs
 * updateCallback. Each detection runs in a coroutine on the main dispatcher, and a mutex
 * serializes the runs so overlapping detections never interleave their passes over the attendee
 * map. stop() cancels the shared job, and score callbacks are only logged.
 */
package com.syvilia.telehealth.ui.utils

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector.ActiveSpeakerObserver
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.syvilia.telehealth.ui.viewModels.meeting.MeetingViewModel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ChimeActiveSpeakerObserver(
    private val logger: ConsoleLogger,
    private val meetingViewModel: MeetingViewModel,
    private val updateCallback: () -> Unit
) : ActiveSpeakerObserver, CoroutineScope {

    companion object {
        /**
         * Exposed as scoreCallbackIntervalMs, a nullable Int, so score callbacks are requested at
         * this interval in milliseconds.
         */
        private const val SCORE_CALLBACK_INTERVAL_MS = 1000
    }

    private val job = Job()
    private val mutex = Mutex()

    /**
     * Tying every launch to this one job lets stop() cancel all pending reconciliations at once;
     * after that, launch starts no new work.
     */
    override val coroutineContext: CoroutineContext = job + Dispatchers.Main

    override val scoreCallbackIntervalMs: Int? = SCORE_CALLBACK_INTERVAL_MS

    override fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>) {
        logToConsole(object {}.javaClass.enclosingMethod?.name)

        launch {
            mutex.withLock {
                // update attendees whose active speaker status is out of sync with the detected speakers
                val detectedAttendeeIds = attendeeInfo.map { it.attendeeId }.toSet()
                var attendeesRequiringUpdates = false
                for ((id, attendee) in meetingViewModel.allTelehealthAttendeesMap) {
                    // Example: detected {A}, map holds A with flag false and B with flag true;
                    // both differ from the detected set and go to the update, while attendees
                    // already in sync are skipped.
                    if (detectedAttendeeIds.contains(id) != attendee.isActiveSpeaker) {
                        meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                            attendeeId = id,
                            isActiveSpeaker = detectedAttendeeIds.contains(id)
                        )
                        attendeesRequiringUpdates = true
                    }
                }

                // The video refresh and callback run only when some flag changed, there are remote
                // attendees, and the full-screen view is showing.
                if (attendeesRequiringUpdates && meetingViewModel.remoteAttendees.isNotEmpty() &&
                    meetingViewModel.isFullScreenView // call this callback only when FullScreenView is visible
                ) {
                    meetingViewModel.updateRemoteVideoStatesBasedOnActiveSpeakers(attendeeInfo)
                    updateCallback()
                }
            }
        }
    }

    override fun onActiveSpeakerScoreChanged(scores: Map<AttendeeInfo, Double>) {
        // Scores are only logged; they drive no updates.
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    internal fun stop() {
        job.cancel()
    }

    private fun logToConsole(fnName: String?, msg: String = "") {
        logger.logWithFunctionName(fnName, msg)
    }
}
