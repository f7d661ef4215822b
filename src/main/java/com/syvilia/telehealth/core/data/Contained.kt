/*
 * Describes a contained resource that has an id, a list of names and optional identifiers.
 */
package com.syvilia.telehealth.core.data

data class Contained(
    val id: String,
    val name: List<Name>,
    val resourceType: String,
    val identifier: List<ContainedIdentifier>?
)
