/*
 * Reads the "appointmentReadiness" object of a response into AppointmentReadinessImpl and returns
 * it as the payload.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.AppointmentReadinessImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving [AppointmentReadiness] as a payload.
 */
internal class AppointmentReadinessWrapper :
    RestResponseWrapper<AppointmentReadinessImpl?>() {
    /**
     * Gson writes this val by reflection; the null initializer is only the value left when the key
     * is absent.
     */
    @SerializedName("appointmentReadiness")
    @Expose
    private val appointmentReadiness: AppointmentReadinessImpl? = null

    override fun getPayload(): AppointmentReadinessImpl?
        = appointmentReadiness
}
