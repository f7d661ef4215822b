/*
 * Request body that carries a single pairing id under the JSON key "id"; call updatePairingId
 * before serializing, and a null id is allowed.
 */
package com.taldavo.sdk.internal.entity.tytoLiveStream

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DevicePairingCodeRequest : AbsSDKEntity() {
    @Expose
    @SerializedName("id")
    private var pairingId: String? = null

    fun setPairingId(pairingId: String?) {
        this.pairingId = pairingId
    }

    companion object {

        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DevicePairingCodeRequest::class.java)
    }
}
