/*
 * Represents one response entry, which bundles a resource, extensions, status, categories, an
 * about list, a sent string and a sender.
 */
package com.syvilia.telehealth.core.data

data class Entry(
    val fullUrl: String,
    val resource: Resource,
    val extension: List<Extension>,
    val status: String,
    val category: List<Category>,
    val about: List<About>,
    val sent: String,
    val sender: Sender
)
