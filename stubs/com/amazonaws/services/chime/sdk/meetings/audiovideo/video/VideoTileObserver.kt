// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// video tile events.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

interface VideoTileObserver {
    fun onVideoTileAdded(tileState: VideoTileState)
    fun onVideoTileRemoved(tileState: VideoTileState)
    fun onVideoTilePaused(tileState: VideoTileState)
    fun onVideoTileResumed(tileState: VideoTileState)
    fun onVideoTileSizeChanged(tileState: VideoTileState)
}
