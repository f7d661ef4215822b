/*
 * Holds a use string next to its text, and both fields are non-null.
 */
package com.syvilia.telehealth.core.data

data class Details(
    val use: String,
    val text: String
)
