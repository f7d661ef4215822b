/*
 * Holds a response envelope with its type, a total count and a nullable entry list.
 */
package com.syvilia.telehealth.core.data

/**
 * The resource type of an entry's resource that is a communication to the patient; Java code
 * reaches it through the class CommunicationResponseKt.
 */
const val COMMUNICATION_RESOURCE_TYPE = "Communication"

data class CommunicationResponse(
    val resourceType: String,
    val type: String,
    val total: Int,
    val entry: List<Entry>?
)
