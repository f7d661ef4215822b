/*
 * Binds the generically named "list" JSON array to VisitImpl items, returned by getPayload as
 * parsed, or null when absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.visit.VisitImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisitListWrapper : RestResponseWrapper<List<VisitImpl>>() {

    @Expose
    @SerializedName("list")
    private var list: List<VisitImpl>? = null

    override fun getPayload(): List<VisitImpl>? {
        return list
    }
}
