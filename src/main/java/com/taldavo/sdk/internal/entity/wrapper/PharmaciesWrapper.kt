/*
 * Reads the "pharmacies" JSON array into a list of PharmacyImpl and hands it out through
 * getPayload; a missing array leaves the payload null.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PharmaciesWrapper : RestResponseWrapper<List<PharmacyImpl>>() {

    @Expose
    @SerializedName("pharmacies")
    private var pharmacies: List<PharmacyImpl>? = null

    override fun getPayload(): List<PharmacyImpl>? {
        return pharmacies
    }
}
