/*
 * Holds one visit from the "visit" JSON object as VisitImpl; getPayload returns it directly, or
 * null when the field is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitWrapper : RestResponseWrapper<VisitImpl>() {

    @Expose
    @SerializedName("visit")
    private var visit: VisitImpl? = null

    override fun getPayload(): VisitImpl? {
        return visit
    }
}
