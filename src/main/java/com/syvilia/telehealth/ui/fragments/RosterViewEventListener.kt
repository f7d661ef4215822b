/*
 * Single callback raised when the user asks to leave the meeting.
 */
package com.syvilia.telehealth.ui.fragments

interface RosterViewEventListener {
    fun onLeaveMeeting()
}
