/*
 * A language providers speak.
 */
package com.taldavo.sdk.entity

interface Language {
    val name: String
}
