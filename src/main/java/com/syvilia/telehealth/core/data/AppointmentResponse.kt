/*
 * Bundles status and start strings with lists of Contained, AppointeeDetails and Participant
 * records under one id.
 */
package com.syvilia.telehealth.core.data

data class AppointmentResponse(
    val resourceType: String,
    val id: String,
    val contained: List<Contained>,
    val appointeeDetails: List<AppointeeDetails>,
    val status: String,
    val start: String,
    val participant: List<Participant>
)
