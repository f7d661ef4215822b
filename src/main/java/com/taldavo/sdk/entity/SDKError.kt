/*
 * An error the server (or the SDK's own checks) reports for a call: its reason, message, HTTP code
 * and an optional suggestion for the user.
 */
package com.taldavo.sdk.entity

interface SDKError {
    val message: String?
    val csrPhoneNumber: String?
    val httpResponseCode: Int

    @SDKErrorReason
    fun getSDKErrorReason(): String?

    fun getSDKResponseSuggestion(): SDKResponseSuggestion?
}
