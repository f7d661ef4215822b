/*
 * Holds a parsed response whose "payment" JSON object becomes a PaymentMethodImpl; getPayload
 * returns it with that narrower type, or null when the field was absent.
 */
package com.taldavo.sdk.internal.entity.wrapper

import com.taldavo.sdk.entity.billing.PaymentMethod
import com.taldavo.sdk.internal.entity.billing.PaymentMethodImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PaymentMethodWrapper : RestResponseWrapper<PaymentMethod>() {

    @Expose
    @SerializedName("payment")
    private var payment: PaymentMethodImpl? = null

    override fun getPayload(): PaymentMethodImpl? {
        return payment
    }
}
