/*
 * Carries a device serial number, an activation code and a network SSID, password and auth type as
 * plain strings, each empty until set.
 */
package com.taldavo.sdk.internal.entity.device

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity

internal class QRRequestData : AbsSDKEntity() {

    var deviceSerialNumber = ""
    var activationCode = ""
    var networkSsid = ""
    var networkPassword = ""
    var networkAuthType = ""

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(QRRequestData::class.java)
    }
}
