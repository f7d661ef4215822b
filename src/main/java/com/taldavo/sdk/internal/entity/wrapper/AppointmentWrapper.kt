/*
 * Unwraps a single appointment from the "appointment" key, while AppointmentsWrapper reads the
 * plural key into a list.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.AppointmentImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain an [AppointmentImpl]
 */
internal class AppointmentWrapper : RestResponseWrapper<AppointmentImpl?>() {
    @SerializedName("appointment") @Expose private val appointment: AppointmentImpl? = null

    /**
     * Returns the parsed object as is, or null if the response lacked the key.
     */
    override fun getPayload(): AppointmentImpl?
        = appointment

}
