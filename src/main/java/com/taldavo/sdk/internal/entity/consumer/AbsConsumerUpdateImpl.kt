/*
 * The JSON body of a consumer update (and the base of an enrollment): the consumer's details and
 * current location. Only the fields that were set are sent.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.consumer.ConsumerUpdate
import com.taldavo.sdk.internal.AWSDKImpl
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlin.jvm.Transient

open class AbsConsumerUpdateImpl : AbsParcelableEntity, ConsumerUpdate {

    /**
     * The SDK the update was made by; not part of the JSON.
     */
    @Transient
    protected var sdk: AWSDKImpl? = null

    @Expose
    @SerializedName("firstName")
    private var firstName: String? = null

    @Expose
    @SerializedName("middleInitial")
    private var middleInitial: String? = null

    @Expose
    @SerializedName("lastName")
    private var lastName: String? = null

    @Expose
    @SerializedName("gender")
    private var gender: String? = null

    @Expose
    @SerializedName("dob")
    private var dob: String? = null

    @Expose
    @SerializedName("email")
    private var email: String? = null

    @Expose
    @SerializedName("phone")
    private var phone: String? = null

    /**
     * Exposed like the other details, so once set the password is written into the JSON body and
     * into the parcelled string.
     */
    @Expose
    @SerializedName("password")
    private var password: String? = null

    /**
     * Only setCurrentLocationState writes this field and currentLocationCountry, so the two codes
     * always come from one State.
     */
    @Expose
    @SerializedName("currentLocationState")
    private var currentLocationState: String? = null

    @Expose
    @SerializedName("currentLocationCountry")
    private var currentLocationCountry: String? = null

    /**
     * Leaves sdk null; the other constructor is the one that ties an update to its SDK.
     */
    constructor()

    constructor(sdk: AWSDKImpl) {
        this.sdk = sdk
    }

    fun setFirstName(firstName: String?) {
        this.firstName = firstName
    }

    fun setMiddleInitial(middleInitial: String?) {
        this.middleInitial = middleInitial
    }

    fun setLastName(lastName: String?) {
        this.lastName = lastName
    }

    fun setGender(gender: String?) {
        this.gender = gender
    }

    fun setDob(dob: String?) {
        this.dob = dob
    }

    fun setEmail(email: String?) {
        this.email = email
    }

    /**
     * Of the setters, only setPhone and setCurrentLocationState override ConsumerUpdate; the rest
     * belong to this class alone.
     */
    override fun setPhone(phone: String?) {
        this.phone = phone
    }

    fun getPhone(): String? = phone

    fun getFirstName(): String? = firstName

    fun getLastName(): String? = lastName

    fun getGender(): String? = gender

    fun getDob(): String? = dob

    fun getEmail(): String? = email

    fun getPassword(): String? = password

    fun getCurrentLocationState(): String? = currentLocationState

    fun setPassword(password: String?) {
        this.password = password
    }

    /**
     * The state's code and its country's code are sent.
     */
    override fun setCurrentLocationState(state: State?) {
        // A State with code A whose country has code B stores A and B; a null state clears both,
        // and a State without a country stores A and clears the country.
        currentLocationState = state?.code
        currentLocationCountry = state?.country?.code
    }
}
