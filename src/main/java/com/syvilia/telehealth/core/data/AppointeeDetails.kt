/*
 * Groups a resource type and id with a list of Details entries.
 */
package com.syvilia.telehealth.core.data

data class AppointeeDetails(
    val resourceType: String,
    val id: String,
    val name: List<Details>
)
