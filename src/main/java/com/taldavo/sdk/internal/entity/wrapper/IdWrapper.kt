/*
 * Unwraps the "id" object of a response into an Id and returns it, or null when the key is
 * missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.Id
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving Ids
 */
internal class IdWrapper : RestResponseWrapper<Id?>() {
    @SerializedName("id") @Expose private val id: Id? = null

    override fun getPayload(): Id?
        = id

}
