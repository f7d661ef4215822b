/*
 * An SDK error that also carries the password rule failures from the passwordErrors JSON key. The
 * from function turns a plain SDKError into this type, and toString appends the failures after the
 * base text.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SDKError
import com.taldavo.sdk.entity.SDKPasswordError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SDKPasswordErrorImpl : SDKErrorImpl(), SDKPasswordError {

    companion object {

        @JvmField
        val CREATOR = Creator(SDKPasswordErrorImpl::class.java)

        @JvmStatic
        fun from(sdkError: SDKError): SDKPasswordErrorImpl {
            val passwordError = SDKPasswordErrorImpl()
            passwordError.setSDKResponseSuggestion(sdkError.getSDKResponseSuggestion() as SDKResponseSuggestionImpl?)
            passwordError.csrPhoneNumber = sdkError.csrPhoneNumber
            passwordError.httpResponseCode = sdkError.httpResponseCode
            passwordError.message = sdkError.message
            passwordError.setSDKErrorReason(sdkError.getSDKErrorReason())
            // Starts as an empty list rather than null, so toString still prints the "Password
            // Errors: " label with nothing after it.
            passwordError.passwordErrors = mutableListOf()
            return passwordError
        }
    }

    @SerializedName("passwordErrors")
    @Expose
    override var passwordErrors: List<String>? = null

    override val hashable: Array<Any?>
        get() = arrayOf(
            getSDKErrorReason(), getSDKResponseSuggestion(), message, csrPhoneNumber, httpResponseCode,
            passwordErrors
        )

    /**
     * Example: with errors "too short" and "no digit", the output ends "Password Errors: too
     * short\nno digit\n"; the first error sits on the label's line.
     */
    override fun toString(): String {
        val output = StringBuilder()
        output.append(super.toString()).append("\n\n")
        passwordErrors?.let {
            output.append("Password Errors: ")
            for (error in it) {
                output.append(error).append("\n")
            }
        }
        return output.toString()
    }
}
