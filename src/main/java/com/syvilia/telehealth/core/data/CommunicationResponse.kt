/*
 * Holds a response envelope with its type, a total count and a nullable entry list.
 */
package com.syvilia.telehealth.core.data

data class CommunicationResponse(
    val resourceType: String,
    val type: String,
    val total: Int,
    val entry: List<Entry>?
)
