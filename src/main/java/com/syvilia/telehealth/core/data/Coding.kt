/*
 * Pairs a system string with a code string; equality compares both values.
 */
package com.syvilia.telehealth.core.data

data class Coding(
    val system: String,
    val code: String
)
