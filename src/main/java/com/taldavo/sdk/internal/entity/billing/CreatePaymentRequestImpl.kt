/*
 * A new payment method for the consumer of a visit, filled in by the app: the card, its holder
 * and the billing address. It is sent as the JSON body of the payment update; the consumer whose
 * "paymentMethod" link takes it stays out of the JSON.
 */
package com.taldavo.sdk.internal.entity.billing

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.billing.CreatePaymentRequest
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CreatePaymentRequestImpl(@Transient val consumer: AbsSDKEntity?) : CreatePaymentRequest {

    @SerializedName("nameOnCard")
    @Expose
    private var nameOnCard: String? = null

    @SerializedName("creditCardNumber")
    @Expose
    private var creditCardNumber: String? = null

    @SerializedName("creditCardMonth")
    @Expose
    private var creditCardMonth: Int = 0

    @SerializedName("creditCardYear")
    @Expose
    private var creditCardYear: Int = 0

    @SerializedName("creditCardSecCode")
    @Expose
    private var creditCardSecCode: String? = null

    @SerializedName("creditCardZip")
    @Expose
    private var creditCardZip: String? = null

    @SerializedName("billingAddress")
    @Expose
    private var address: AddressImpl? = null

    fun getNameOnCard(): String? = nameOnCard

    fun getCreditCardNumber(): String? = creditCardNumber

    fun getCreditCardMonth(): Int = creditCardMonth

    fun getCreditCardYear(): Int = creditCardYear

    fun getCreditCardSecCode(): String? = creditCardSecCode

    fun getCreditCardZip(): String? = creditCardZip

    fun getAddress(): Address? = address

    override fun setNameOnCard(nameOnCard: String?) {
        this.nameOnCard = nameOnCard
    }

    override fun setCreditCardNumber(creditCardNumber: String?) {
        this.creditCardNumber = creditCardNumber
    }

    override fun setCreditCardMonth(creditCardMonth: Int) {
        this.creditCardMonth = creditCardMonth
    }

    override fun setCreditCardYear(creditCardYear: Int) {
        this.creditCardYear = creditCardYear
    }

    override fun setCreditCardSecCode(creditCardSecCode: String?) {
        this.creditCardSecCode = creditCardSecCode
    }

    override fun setCreditCardZip(creditCardZip: String?) {
        this.creditCardZip = creditCardZip
    }

    override fun setAddress(address: Address?) {
        this.address = address as AddressImpl?
    }
}
