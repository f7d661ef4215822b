/*
 * Parses the "configuration" JSON object into SystemConfigurationImpl; getPayload returns it,
 * narrowing the declared SystemConfiguration type, and yields null when the response omits the
 * object.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.SystemConfiguration
import com.taldavo.sdk.internal.entity.SystemConfigurationImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SystemConfigurationWrapper : RestResponseWrapper<SystemConfiguration>() {

    @Expose
    @SerializedName("configuration")
    private var configuration: SystemConfigurationImpl? = null

    override fun getPayload(): SystemConfigurationImpl? {
        return configuration
    }
}
