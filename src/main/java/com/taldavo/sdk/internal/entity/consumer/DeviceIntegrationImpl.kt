/*
 * The state of the consumer's device integration, parsed from JSON.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class DeviceIntegrationImpl : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(DeviceIntegrationImpl::class.java)
    }

    /**
     * Both fields stay null until Gson fills them from the JSON. The private setters keep them
     * read-only outside the class.
     */
    @SerializedName("status")
    @Expose
    var status: String? = null
        private set

    @SerializedName("deviceName")
    @Expose
    var deviceName: String? = null
        private set
}
