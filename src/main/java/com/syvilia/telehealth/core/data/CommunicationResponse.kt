/*
 * Holds a response envelope with its type, a total count and a nullable entry list.
 */
package com.syvilia.telehealth.core.data

/**
 * The string constant Communication, which Java code reaches through the class
 * CommunicationResponseKt.
 */
const val COMMUNICATION_RESPONSE_CONSTANT = "Communication"

data class CommunicationResponse(
    val resourceType: String,
    val type: String,
    val total: Int,
    val entry: List<Entry>?
)
