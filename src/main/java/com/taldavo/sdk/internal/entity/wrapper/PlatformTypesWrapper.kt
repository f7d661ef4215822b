/*
 * Carries the "platformTypes" array of a response as PlatformTypeImpl items; getPayload returns
 * that list unchanged, or null if the response lacked the field.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PlatformTypesWrapper : RestResponseWrapper<List<PlatformTypeImpl>>() {

    @Expose
    @SerializedName("platformTypes")
    private var platformTypes: List<PlatformTypeImpl>? = null

    override fun getPayload(): List<PlatformTypeImpl>? {
        return platformTypes
    }
}
