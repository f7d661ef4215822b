/*
 * The consumer's payment method on file, parsed from JSON: card type, last digits, expiry, name
 * on the card and billing address. The app reads it only as JSON.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.entity.billing.PaymentMethod
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class PaymentMethodImpl : AbsSDKEntity(), PaymentMethod {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(PaymentMethodImpl::class.java)
    }

    @SerializedName("type")
    @Expose
    var type: String? = null
        private set

    @SerializedName("lastDigits")
    @Expose
    var lastDigits: String? = null
        private set

    @SerializedName("expirationMonth")
    @Expose
    var expirationMonth: Int = 0
        private set

    @SerializedName("expirationYear")
    @Expose
    var expirationYear: Int = 0
        private set

    @SerializedName("nameOnCard")
    @Expose
    var nameOnCard: String? = null
        private set

    @SerializedName("billingAddress")
    @Expose
    var billingAddress: AddressImpl? = null
        private set
}
