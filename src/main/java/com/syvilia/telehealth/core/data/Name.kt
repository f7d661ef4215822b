/*
 * Pairs a name text with an optional use, which may be null.
 */
package com.syvilia.telehealth.core.data

data class Name(val text: String, val use: String?)
