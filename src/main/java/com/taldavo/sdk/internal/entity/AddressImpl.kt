/*
 * A postal address parsed from JSON or filled in by the app through the setters. The state and
 * country are stored as the SDK's own entities so Gson can read them back.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.entity.Address
import com.taldavo.sdk.entity.Country
import com.taldavo.sdk.entity.State
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class AddressImpl : AbsSDKEntity(), Address {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(AddressImpl::class.java)
    }

    @SerializedName("address1")
    @Expose
    private var address1: String? = null

    @SerializedName("address2")
    @Expose
    private var address2: String? = null

    @SerializedName("city")
    @Expose
    private var city: String? = null

    /**
     * Kept as the concrete StateImpl so Gson has a class to build when it parses the nested state
     * object; the country below is held as CountryImpl for the same reason.
     */
    @SerializedName("state")
    @Expose
    private var state: StateImpl? = null

    @SerializedName("country")
    @Expose
    private var country: CountryImpl? = null

    @SerializedName("zipCode")
    @Expose
    private var zipCode: String? = null

    override fun getAddress1(): String? = address1

    override fun setAddress1(address1: String?) {
        this.address1 = address1
    }

    override fun getAddress2(): String? = address2

    override fun setAddress2(address2: String?) {
        this.address2 = address2
    }

    override fun getCity(): String? = city

    override fun setCity(city: String?) {
        this.city = city
    }

    override fun getState(): State? = state

    /**
     * Accepts null or a StateImpl only: any other State implementation makes the cast throw
     * ClassCastException. Passing null clears the state.
     */
    override fun setState(state: State?) {
        this.state = state as StateImpl?
    }

    fun getCountry(): Country? = country

    /**
     * Same rule as setState: null clears the country, and a Country that is not a CountryImpl
     * throws ClassCastException.
     */
    override fun setCountry(country: Country?) {
        this.country = country as CountryImpl?
    }

    override fun getZipCode(): String? = zipCode

    override fun setZipCode(zipCode: String?) {
        this.zipCode = zipCode
    }
}
