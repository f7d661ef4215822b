/*
 * Unwraps a REST response whose pairing data sits under "deviceLiveStreamPairingResponse"; payload
 * returns that object, or null when the key is absent.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeviceResponseWrapper : RestResponseWrapper<DevicePairingResponse>() {

    @Expose
    @SerializedName("deviceLiveStreamPairingResponse")
    private var pairingResponse: DevicePairingResponse? = null

    override fun getPayload(): DevicePairingResponse?
        = this.pairingResponse
}
