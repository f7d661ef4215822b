// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// active speaker detection and (every scoreCallbackIntervalMs, when not null) speaker scores.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerdetector

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo

interface ActiveSpeakerObserver {
    val scoreCallbackIntervalMs: Int?
    fun onActiveSpeakerDetected(attendeeInfo: Array<AttendeeInfo>)
    fun onActiveSpeakerScoreChanged(scores: Map<AttendeeInfo, Double>)
}
