/*
 * Reads an error body: the "olcError" JSON object becomes an SDKErrorReason, which getPayload
 * returns, or null when absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.SDKErrorReason
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SDKErrorReasonWrapper : RestResponseWrapper<SDKErrorReason>() {

    @Expose
    @SerializedName("olcError")
    private var olcError: SDKErrorReason? = null

    override fun getPayload(): SDKErrorReason? {
        return olcError
    }
}
