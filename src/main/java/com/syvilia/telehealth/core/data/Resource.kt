/*
 * Holds a resource type and an id together with a list of Contained entries.
 */
package com.syvilia.telehealth.core.data

data class Resource(val resourceType: String, val id: String, val contained: List<Contained>)
