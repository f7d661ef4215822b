/*
 * Immutable value holding a single reference string, compared and copied by value.
 */
package com.syvilia.telehealth.core.data

data class About(
    val reference: String
)
