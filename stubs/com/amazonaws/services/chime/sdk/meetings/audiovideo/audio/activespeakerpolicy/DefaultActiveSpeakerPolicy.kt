// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the default policy: an attendee who is heard (not muted, not silent) scores by loudness.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.audio.activespeakerpolicy

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeLevel

class DefaultActiveSpeakerPolicy : ActiveSpeakerPolicy {
    override fun calculateScore(attendeeInfo: AttendeeInfo, volume: VolumeLevel): Double =
        if (volume.value <= 0) 0.0 else volume.value / VolumeLevel.High.value.toDouble()
}
