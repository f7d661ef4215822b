/*
 * Gson maps the JSON key start onto startDate; the other two keys keep their property names.
 */
package com.syvilia.telehealth.core.data

import com.google.gson.annotations.SerializedName

data class AppointmentDetailsResponse(
    @SerializedName("providerName")
    val providerName: String,
    @SerializedName("start")
    val startDate: String,
    @SerializedName("appointmentId")
    val appointmentId: String
)
