/*
 * Wraps one JSON flag, valid, read into a private field that has no accessor.
 */
package com.taldavo.sdk.internal.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SDKAuthentication : AbsSDKEntity() {

    companion object {
        @JvmField
        val CREATOR = Creator(SDKAuthentication::class.java)
    }

    @SerializedName("valid")
    @Expose
    private val valid: Boolean = false
}
