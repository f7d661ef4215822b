/*
 * Pairs an extension URL with its string value, and both are non-null.
 */
package com.syvilia.telehealth.core.data

data class Extension(
    val url: String,
    val valueString: String
)
