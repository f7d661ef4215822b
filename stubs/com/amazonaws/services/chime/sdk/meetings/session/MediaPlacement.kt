// Stand-in for the Amazon Chime SDK for Android (software.aws.chimesdk:amazon-chime-sdk, not served here):
// the media URLs of a meeting (carried through, not dialled: the stand-in's media is in-process).
package com.amazonaws.services.chime.sdk.meetings.session

data class MediaPlacement(
    val audioFallbackUrl: String,
    val audioHostUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String,
    val eventIngestionUrl: String? = null
)
