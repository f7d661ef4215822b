/*
 * Although keyed "visitConfigurations" in JSON, the value is read as a single VisitContextImpl,
 * which getPayload returns, or null when it is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitContextImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitContextWrapper : RestResponseWrapper<VisitContextImpl>() {

    @Expose
    @SerializedName("visitConfigurations")
    private var visitConfigurations: VisitContextImpl? = null

    override fun getPayload(): VisitContextImpl? {
        return visitConfigurations
    }
}
