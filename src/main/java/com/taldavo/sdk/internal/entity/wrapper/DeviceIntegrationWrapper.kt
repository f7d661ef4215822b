/*
 * Unwraps the "deviceIntegration" object into DeviceIntegrationImpl and hands it back as the
 * payload, or null if the response lacks it.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.DeviceIntegrationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a device integration
 */
internal class DeviceIntegrationWrapper : RestResponseWrapper<DeviceIntegrationImpl?>() {
    @SerializedName("deviceIntegration") @Expose private val deviceIntegration: DeviceIntegrationImpl? = null

    override fun getPayload(): DeviceIntegrationImpl?
        = deviceIntegration

}
