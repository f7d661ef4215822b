/*
 * Callbacks for a join request and for picking a cached MediaDevice.
 */
package com.syvilia.telehealth.ui.fragments

import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice

interface DeviceManagementEventListener {
    fun onJoinMeetingClicked()
    fun onCachedDeviceSelected(mediaDevice: MediaDevice)
}
