/*
 * Carries three attendee strings: a join token, an attendee id and an external user id.
 */
package com.syvilia.telehealth.core.data

data class Attendee(
    val joinToken: String,
    val attendeeId: String,
    val externalUserId: String
)
