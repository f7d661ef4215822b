/*
 * Reads the list of credit card types from the "creditCards" key.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.internal.entity.billing.CreditCardTypeImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A wrapper for responses that contain a list of credit card types
 */
internal class CreditCardTypesWrapper : RestResponseWrapper<List<CreditCardTypeImpl>?>() {

    /**
     * The key says cards, but each element is parsed as CreditCardTypeImpl. A missing key leaves
     * the payload null.
     */
    @SerializedName("creditCards") @Expose private val creditCards: List<CreditCardTypeImpl>? = null

    override fun getPayload(): List<CreditCardTypeImpl>?
        = creditCards

}
