/*
 * Parses the "contacts" JSON array into SecureMessageContactImpl entries; getPayload returns the
 * list unchanged, so callers must handle null when the array is missing.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.securemessage.detail.SecureMessageContactImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SecureMessageContactsWrapper : RestResponseWrapper<List<SecureMessageContactImpl>>() {

    @Expose
    @SerializedName("contacts")
    private var contacts: List<SecureMessageContactImpl>? = null

    override fun getPayload(): List<SecureMessageContactImpl>? {
        return contacts
    }
}
