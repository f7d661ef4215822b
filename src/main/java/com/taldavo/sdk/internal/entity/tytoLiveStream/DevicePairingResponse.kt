/*
 * Device pairing result parsed from JSON, holding the pairing status, the online flag, the pairing
 * code and the application server URL. Every setter is private, so after parsing, callers can only
 * read these values.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DevicePairingResponse : AbsParcelableEntity() {

    @Expose
    @SerializedName("devicePairingStatus")
    private var pairingStatus: String? = null
    @Expose
    @SerializedName("isDeviceOnline")
    var isDeviceOnline: Boolean = false
        private set
    @Expose
    @SerializedName("pairingCode")
    var pairingCode: String? = null
        private set
    @Expose
    @SerializedName("applicationServerUrl")
    var applicationServerUrl: String? = null
        private set

    /**
     * Read-only view of the value parsed from "devicePairingStatus", which is null when the key is
     * absent.
     */
    val devicePairingStatus: String?
        get() = pairingStatus

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DevicePairingResponse::class.java)
    }
}
