/*
 * Logs Chime audio and video session events. Only the start of the audio session changes state: it
 * applies a mute the user chose before joining and then picks an audio device, both through
 * meetingViewModel.audioVideo. Every callback tags its log line with its own method name through
 * logWithFunctionName, so the handlers share no state beyond the view model.
 */
package com.syvilia.telehealth.ui.utils

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.RemoteVideoSource
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatus
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionStatusCode
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.syvilia.telehealth.ui.viewModels.meeting.MeetingViewModel

class ChimeAudioVideoObserver(
    private val logger: ConsoleLogger,
    private val meetingViewModel: MeetingViewModel
) : AudioVideoObserver {

    override fun onAudioSessionStartedConnecting(reconnecting: Boolean) {
        // The anonymous object's enclosingMethod is the method it is declared in, so the log tag
        // follows the method name without a hardcoded string; the name may be null if it cannot be
        // resolved.
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onAudioSessionStarted(reconnecting: Boolean) {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
        logToConsole(object {}.javaClass.enclosingMethod?.name, "reconnecting: $reconnecting")

        // meeting is started, mute user if they selected mute before joining the meeting
        if (meetingViewModel.localMutedBeforeJoining) {
            meetingViewModel.audioVideo.realtimeLocalMute()
            // Clearing the flag makes the mute one-time, so a later start with reconnecting true
            // does not mute the user again.
            meetingViewModel.localMutedBeforeJoining = false
        }

        // Devices are sorted by ascending order and the first is chosen. Example: orders 2, 0, 1
        // pick the order-0 device. An empty list makes takeIf return null, so no device is chosen.
        meetingViewModel.audioVideo.listAudioDevices().sortedBy { it.order }
            .takeIf { it.isNotEmpty() }?.let {
                meetingViewModel.audioVideo.chooseAudioDevice(it[0])
            }
    }

    override fun onAudioSessionDropped() {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onAudioSessionStopped(sessionStatus: MeetingSessionStatus) {
        logToConsole(object {}.javaClass.enclosingMethod?.name, sessionStatus.statusCode.toString())
    }

    override fun onAudioSessionCancelledReconnect() {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onConnectionRecovered() {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onConnectionBecamePoor() {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onVideoSessionStartedConnecting() {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onVideoSessionStarted(sessionStatus: MeetingSessionStatus) {
        // VideoAtCapacityViewOnly gets the error wording; every other status code is logged as a
        // successful start.
        val logLine = when (sessionStatus.statusCode) {
            MeetingSessionStatusCode.VideoAtCapacityViewOnly -> {
                "Video encountered an error: ${sessionStatus.statusCode}"
            }
            else -> {
                "Video successfully started: ${sessionStatus.statusCode}"
            }
        }

        logToConsole(object {}.javaClass.enclosingMethod?.name, logLine)
    }

    override fun onVideoSessionStopped(sessionStatus: MeetingSessionStatus) {
        logToConsole(object {}.javaClass.enclosingMethod?.name, sessionStatus.statusCode.toString())
    }

    override fun onRemoteVideoSourceAvailable(sources: List<RemoteVideoSource>) {
        // The source lists are not read here; only the event itself is logged.
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    override fun onRemoteVideoSourceUnavailable(sources: List<RemoteVideoSource>) {
        logToConsole(object {}.javaClass.enclosingMethod?.name)
    }

    private fun logToConsole(fnName: String?, msg: String = "") {
        logger.logWithFunctionName(fnName, msg)
    }
}
