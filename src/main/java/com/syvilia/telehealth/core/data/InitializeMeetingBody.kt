/*
 * Wraps a single non-null display name string and carries no other fields.
 */
package com.syvilia.telehealth.core.data

data class InitializeMeetingBody(
    val displayName: String
)
