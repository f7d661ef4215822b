/*
 * Unwraps the "authentication" object of a response into AuthenticationImpl and passes it back as
 * the payload.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.authentication.AuthenticationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain the [AuthenticationImpl] data
 */
internal class AuthenticationWrapper : RestResponseWrapper<AuthenticationImpl?>() {

    @SerializedName("authentication") @Expose private val authentication: AuthenticationImpl? = null

    override fun getPayload(): AuthenticationImpl?
        = authentication

}
