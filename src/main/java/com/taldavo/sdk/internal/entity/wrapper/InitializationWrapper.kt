/*
 * Unwraps the "initialization" object of a response into InitializationImpl and returns it
 * unchanged as the payload, or null if the key is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.InitializationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain initialization data
 */
internal class InitializationWrapper : RestResponseWrapper<InitializationImpl?>() {

    @SerializedName("initialization") @Expose private val initialization: InitializationImpl? = null

    override fun getPayload(): InitializationImpl?
        = initialization

}
