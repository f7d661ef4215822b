/*
 * Holds one reference string; data class equality compares only that string.
 */
package com.syvilia.telehealth.core.data

data class Actor(
    val reference: String
)
