// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// scores an attendee's speaking from its volume.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

interface ActiveSpeakerPolicy {
    fun calculateScore(attendeeInfo: AttendeeInfo, volume: VolumeLevel): Double
}
