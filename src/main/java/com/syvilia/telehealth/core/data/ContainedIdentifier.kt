/*
 * Pairs an identifier value with its system string, and both fields are required.
 */
package com.syvilia.telehealth.core.data

data class ContainedIdentifier(
    val system: String,
    val value: String
)
