/*
 * A consumer (member) parsed from JSON: names, gender, date of birth, contact details, whether it
 * is a dependent, and its insurance subscription. Its links lead to the consumer's visits,
 * insurance, matchmaker and device pairing.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.State
import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.internal.entity.AbsIdEntity
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AddressImpl
import com.taldavo.sdk.internal.entity.StateImpl
import com.taldavo.sdk.internal.entity.insurance.SubscriptionImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone

open class ConsumerImpl : AbsIdEntity(), Consumer {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(ConsumerImpl::class.java)

        /**
         * The pattern of the "dob" string in the JSON.
         */
        const val DOB_PATTERN = "yyyy-MM-dd"
    }

    @SerializedName("firstName")
    @Expose
    private var firstName: String? = null

    @SerializedName("middleInitial")
    @Expose
    private var middleInitial: String? = null

    @SerializedName("lastName")
    @Expose
    private var lastName: String? = null

    @SerializedName("gender")
    @Expose
    private var gender: String? = null

    @SerializedName("dob")
    @Expose
    private var dob: String? = null

    @SerializedName("email")
    @Expose
    private var email: String? = null

    @SerializedName("phone")
    @Expose
    private var phone: String? = null

    @SerializedName("dependent")
    @Expose
    private var dependent: Boolean = false

    @SerializedName("address")
    @Expose
    private var address: AddressImpl? = null

    @SerializedName("legalResidence")
    @Expose
    private var legalResidence: StateImpl? = null

    @SerializedName("subscription")
    @Expose
    private var subscription: SubscriptionImpl? = null

    override fun getFirstName(): String? = firstName

    override fun getMiddleInitial(): String? = middleInitial

    override fun getLastName(): String? = lastName

    override fun getGender(): String? = gender

    /**
     * Null when the JSON has no date of birth or one that does not match DOB_PATTERN.
     */
    override fun getDob(): SDKLocalDate? {
        val value = dob ?: return null
        return try {
            SDKLocalDate.valueOf(value, DOB_PATTERN, TimeZone.getDefault())
        } catch (e: Exception) {
            null
        }
    }

    fun getEmail(): String? = email

    override fun getPhone(): String? = phone

    override fun isDependent(): Boolean = dependent

    fun getAddress(): AddressImpl? = address

    fun getLegalResidence(): State? = legalResidence

    fun getSubscription(): SubscriptionImpl? = subscription

    fun setSubscription(subscription: SubscriptionImpl?) {
        this.subscription = subscription
    }
}
