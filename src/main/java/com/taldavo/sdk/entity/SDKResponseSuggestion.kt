/*
 * A suggestion that comes with an SDKError.
 */
package com.taldavo.sdk.entity

interface SDKResponseSuggestion {
    val title: String?
    val description: String?
    val suggestion: String?

    fun getSDKSuggestion(): String?
}
