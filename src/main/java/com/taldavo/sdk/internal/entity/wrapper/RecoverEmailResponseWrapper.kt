/*
 * Parses the "recoverEmail" JSON object into a RecoverEmailResponseImpl; getPayload returns that
 * object, or null if the response did not include it.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.RecoverEmailResponseImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecoverEmailResponseWrapper : RestResponseWrapper<RecoverEmailResponseImpl>() {

    @Expose
    @SerializedName("recoverEmail")
    private var recoverEmail: RecoverEmailResponseImpl? = null

    override fun getPayload(): RecoverEmailResponseImpl? {
        return recoverEmail
    }
}
