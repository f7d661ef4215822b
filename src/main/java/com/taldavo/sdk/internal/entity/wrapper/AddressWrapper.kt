/*
 * Gson fills the field from the "address" key and payload returns it unchanged, or null when the
 * response has no such key.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses retrieving Addresses
 */
internal class AddressWrapper : RestResponseWrapper<AddressImpl?>() {
    @SerializedName("address") @Expose private val address: AddressImpl? = null

    override fun getPayload(): AddressImpl?
        = address

}
