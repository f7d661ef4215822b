/*
 * Holds a device's pairing status string and online flag. Callers read both through the
 * DevicePairingStatus interface, while only code in this module can set them. A new instance
 * starts with a null status and the device offline.
 */
package com.taldavo.sdk.internal.entity.device

import com.taldavo.sdk.entity.device.DevicePairingStatus
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity

internal class DevicePairingStatusImpl : AbsSDKEntity(), DevicePairingStatus {

    override var devicePairingStatus: String? = null
        private set

    private var deviceOnline: Boolean = false

    override fun isDeviceOnline(): Boolean {
        return deviceOnline
    }

    fun setDeviceOnline(deviceOnline: Boolean) {
        this.deviceOnline = deviceOnline
    }

    fun setDevicePairingStatus(devicePairingStatus: String?) {
        this.devicePairingStatus = devicePairingStatus
    }

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DevicePairingStatusImpl::class.java)
    }
}
