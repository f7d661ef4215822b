/*
 * Groups a meeting's ids and media region with its MediaPlacement of endpoint URLs.
 */
package com.syvilia.telehealth.core.data

data class Meeting(
    val meetingId: String,
    val mediaRegion: String,
    val externalMeetingId: String,
    val mediaPlacement: MediaPlacement
)
