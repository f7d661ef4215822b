/*
 * Binds the "states" JSON array to a list of StateImpl, which getPayload returns untouched, or
 * null when the array is absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.StateImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class StatesWrapper : RestResponseWrapper<List<StateImpl>>() {

    @Expose
    @SerializedName("states")
    private var states: List<StateImpl>? = null

    override fun getPayload(): List<StateImpl>? {
        return states
    }
}
