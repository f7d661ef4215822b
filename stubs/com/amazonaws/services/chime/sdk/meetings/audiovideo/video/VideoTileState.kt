// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// one video tile: whose video, its size, pause state, local or remote; a content-share tile's
// attendee id carries "#content".
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

data class VideoTileState(
    val tileId: Int,
    val attendeeId: String,
    var videoStreamContentWidth: Int,
    var videoStreamContentHeight: Int,
    var pauseState: VideoPauseState,
    val isLocalTile: Boolean
) {
    val isContent: Boolean = attendeeId.contains(CONTENT_DELIMITER)

    companion object {
        const val CONTENT_DELIMITER = "#content"
    }
}
