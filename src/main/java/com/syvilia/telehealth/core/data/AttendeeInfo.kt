/*
 * Wraps one Attendee from this package in an enclosing object.
 */
package com.syvilia.telehealth.core.data

data class AttendeeInfo(
    val attendee: Attendee
)
