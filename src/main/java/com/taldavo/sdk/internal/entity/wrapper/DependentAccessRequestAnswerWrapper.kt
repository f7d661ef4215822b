/*
 * Unwraps the "dependentAccessRequest" object into DependentAccessRequestAnswerImpl.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.DependentAccessRequestAnswerImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain an [DependentAccessRequestAnswerImpl]
 */
internal class DependentAccessRequestAnswerWrapper : RestResponseWrapper<DependentAccessRequestAnswerImpl?>() {
    /**
     * The key has no "Answer" suffix though the parsed type does. Only the annotation value has to
     * match the JSON, and if the key is absent the payload is null.
     */
    @SerializedName("dependentAccessRequest") @Expose private val dependentAccessRequest: DependentAccessRequestAnswerImpl? = null
    override fun getPayload(): DependentAccessRequestAnswerImpl?
        = dependentAccessRequest

}
