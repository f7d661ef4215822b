/*
 * Holds the seven media endpoint URL strings for a meeting; a Meeting carries one of these as its
 * mediaPlacement.
 */
package com.syvilia.telehealth.core.data

data class MediaPlacement(
    val turnControlUrl: String,
    val screenViewingUrl: String,
    val audioFallbackUrl: String,
    val signalingUrl: String,
    val audioHostUrl: String,
    val screenSharingUrl: String,
    val screenDataUrl: String
)
