/*
 * Whether a device is paired (PAIRED, PREVIOUSLY_PAIRED, NOT_PAIRED) and online.
 */
package com.taldavo.sdk.entity.device

interface DevicePairingStatus {
    val devicePairingStatus: String?

    fun isDeviceOnline(): Boolean
}
