/*
 * Unwraps a single consumer record from a response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for the Consumer response, which wraps the consumer itself in "member"
 */
internal class ConsumerWrapper : RestResponseWrapper<ConsumerImpl?>() {
    /**
     * The JSON key is "member" while the field is named consumer. Renaming the field does no harm,
     * but changing the annotation value stops the key from being read.
     */
    @SerializedName("member") @Expose private val consumer: ConsumerImpl? = null

    override fun getPayload(): ConsumerImpl?
        = consumer

}
