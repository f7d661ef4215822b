/*
 * Wraps a single-pharmacy response: Gson fills the "pharmacy" field, and getPayload returns it
 * typed as PharmacyImpl rather than the declared Pharmacy type.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.pharmacy.Pharmacy
import com.taldavo.sdk.internal.entity.pharmacy.PharmacyImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PharmacyWrapper : RestResponseWrapper<Pharmacy>() {

    @Expose
    @SerializedName("pharmacy")
    private var pharmacy: PharmacyImpl? = null

    override fun getPayload(): PharmacyImpl? {
        return pharmacy
    }
}
