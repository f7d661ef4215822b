/*
 * Wraps one Meeting, which is this package's own Meeting class.
 */
package com.syvilia.telehealth.core.data

data class MeetingInfo(val meeting: Meeting)
