/*
 * Reads the "appointments" array into AppointmentImpl objects and returns that list as the
 * payload.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of appointments
 */
internal class AppointmentsWrapper : RestResponseWrapper<List<AppointmentImpl>?>() {
    /**
     * Null when the key is absent, but an empty JSON array gives an empty list, so the two cases
     * stay distinguishable.
     */
    @SerializedName("appointments") @Expose private val appointments: List<AppointmentImpl>? = null

    override fun getPayload(): List<AppointmentImpl>?
        = appointments

}
