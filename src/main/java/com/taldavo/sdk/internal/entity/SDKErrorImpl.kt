/*
 * Models an error from the service: a reason code, an optional suggestion, a message, a support
 * phone number and an HTTP status, all parsed from JSON. The fields stay writable so other code
 * can build errors by hand. toString joins them into multi-line text, and the class is open so a
 * password error can extend it.
 */
package com.taldavo.sdk.internal.entity

import android.text.TextUtils

import com.taldavo.sdk.entity.SDKError
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal open class SDKErrorImpl : AbsHashableEntity(), SDKError {

    companion object {
        @JvmField
        val CREATOR = Creator(SDKErrorImpl::class.java)
    }

    @SerializedName("olcError")
    @Expose
    private var sdkErrorReason: String? = null

    @SerializedName("responseSuggestion")
    @Expose
    private var sdkResponseSuggestion: SDKResponseSuggestionImpl? = null

    @SerializedName("message")
    @Expose
    override var message: String? = null

    @SerializedName("csrPhoneNumber")
    @Expose
    override var csrPhoneNumber: String? = null

    /**
     * Defaults to 0 when no code was parsed; toString treats 0 as no status.
     */
    @SerializedName("httpResponseCode")
    @Expose
    override var httpResponseCode: Int = 0

    override fun getSDKErrorReason(): String? {
        return sdkErrorReason
    }

    fun setSDKErrorReason(sdkErrorReason: String?) {
        this.sdkErrorReason = sdkErrorReason
    }

    override fun getSDKResponseSuggestion(): SDKResponseSuggestionImpl? {
        return sdkResponseSuggestion
    }

    fun setSDKResponseSuggestion(sdkResponseSuggestion: SDKResponseSuggestionImpl?) {
        this.sdkResponseSuggestion = sdkResponseSuggestion
    }

    override val hashable: Array<Any?>
        get() = arrayOf(getSDKErrorReason(), getSDKResponseSuggestion(), message, csrPhoneNumber, httpResponseCode)

    /**
     * Example: with no suggestion, message "Bad input", reason "E1" and code 400, the output is
     * "Bad input\n(E1)\nHTTP 400".
     */
    override fun toString(): String {
        val output = StringBuilder()
        val suggestion = getSDKResponseSuggestion()
        // When a suggestion exists, its title, text and value come first, followed by a blank
        // line.
        suggestion?.let {
            output.append(suggestion.title)
                .append("\n")
                .append(suggestion.suggestion)
                .append("\n(")
                .append(suggestion.getSDKSuggestion())
                .append(")\n\n")
        }
        // TextUtils.isEmpty treats null and the empty string alike, so neither adds a line.
        if (!TextUtils.isEmpty(message)) {
            output.append(message).append("\n")
        }
        // The reason is always written in parentheses; a null reason is appended by StringBuilder
        // as the text null.
        output
            .append("(")
            .append(getSDKErrorReason())
            .append(")\n")
        // Only positive codes are printed, so the default 0 is left out.
        if (httpResponseCode > 0) {
            output.append("HTTP ").append(httpResponseCode)
        }
        return output.toString()
    }
}
