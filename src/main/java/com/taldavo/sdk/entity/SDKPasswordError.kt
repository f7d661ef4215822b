/*
 * An SDKError about a password, listing what the password lacks.
 */
package com.taldavo.sdk.entity

interface SDKPasswordError : SDKError {
    val passwordErrors: List<String>?
}
