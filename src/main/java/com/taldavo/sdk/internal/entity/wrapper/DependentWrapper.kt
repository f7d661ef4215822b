/*
 * Unwraps one dependent from the "dependent" key as a ConsumerImpl.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a dependent as a [ConsumerImpl].
 */
internal class DependentWrapper : RestResponseWrapper<ConsumerImpl?>() {
    /**
     * The parsed type is the same as ConsumerWrapper's "member", and only the JSON key differs, so
     * the choice of wrapper decides which key is read.
     */
    @SerializedName("dependent") @Expose private val dependent: ConsumerImpl? = null

    override fun getPayload(): ConsumerImpl?
        = dependent

}
