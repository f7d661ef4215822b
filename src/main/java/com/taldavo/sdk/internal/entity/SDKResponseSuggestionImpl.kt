/*
 * A suggestion attached to an error response: title, description, suggestion text and a value
 * string, all parsed from JSON and read-only outside the class. SDKErrorImpl.toString prints the
 * title, the suggestion and, in parentheses, the value.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.SDKResponseSuggestion
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SDKResponseSuggestionImpl : AbsHashableEntity(), SDKResponseSuggestion {

    companion object {
        @JvmField
        val CREATOR = Creator(SDKResponseSuggestionImpl::class.java)
    }

    @SerializedName("value")
    @Expose
    private var sdkSuggestion: String? = null

    @SerializedName("title")
    @Expose
    override var title: String? = null
        private set

    @SerializedName("description")
    @Expose
    override var description: String? = null
        private set

    @SerializedName("suggestion")
    @Expose
    override var suggestion: String? = null
        private set

    override fun getSDKSuggestion(): String? {
        return sdkSuggestion
    }

    override val hashable: Array<Any?>
        get() = arrayOf(getSDKSuggestion(), title, description, suggestion)
}
