/*
 * Holds the "sdkAuthentication" JSON object parsed as SDKAuthentication; getPayload returns it
 * directly, or null when the field is absent from the response.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.SDKAuthentication
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class SDKAuthenticationWrapper : RestResponseWrapper<SDKAuthentication>() {

    @Expose
    @SerializedName("sdkAuthentication")
    private var sdkAuthentication: SDKAuthentication? = null

    override fun getPayload(): SDKAuthentication? {
        return sdkAuthentication
    }
}
