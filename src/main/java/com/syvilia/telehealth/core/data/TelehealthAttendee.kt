/*
 * Holds a mutable attendee record that pairs a name and id with a Chime SDK VideoTileState and
 * some boolean flags.
 */
package com.syvilia.telehealth.core.data

import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState

/**
 * All flags default to false, so only name, tile state and id are required, and every field can be
 * changed in place.
 */
data class TelehealthAttendee(
    var attendeeName: String,
    var videoTileState: VideoTileState,
    var attendeeId: String,
    var isAudioMuted: Boolean = false,
    var isVideoMuted: Boolean = false,
    var isActiveSpeaker: Boolean = false,
    var isRemote: Boolean = false,
    var shouldUpdateRecyclerViewItem: Boolean = false
)
