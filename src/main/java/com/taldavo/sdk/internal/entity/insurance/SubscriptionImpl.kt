/*
 * The consumer's insurance subscription, parsed from JSON or filled in by the app: the plan, the
 * subscriber id and suffix, the primary subscriber, the relationship to that subscriber, and the
 * eligibility check the server started for it, if any.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.SDKLocalDate
import com.taldavo.sdk.entity.insurance.HealthPlan
import com.taldavo.sdk.entity.insurance.Relationship
import com.taldavo.sdk.entity.insurance.Subscription
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.TimeZone
import kotlin.jvm.Transient

open class SubscriptionImpl : AbsSDKEntity(), Subscription {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(SubscriptionImpl::class.java)

        /**
         * The pattern of the "primarySubscriberDateOfBirth" string in the JSON.
         */
        const val DOB_PATTERN = "yyyy-MM-dd"
    }

    @SerializedName("healthPlan")
    @Expose
    private var healthPlan: HealthPlanImpl? = null

    @SerializedName("subscriberId")
    @Expose
    private var subscriberId: String? = null

    @SerializedName("subscriberSuffix")
    @Expose
    private var subscriberSuffix: String? = null

    @SerializedName("primarySubscriberFirstName")
    @Expose
    private var primarySubscriberFirstName: String? = null

    @SerializedName("primarySubscriberLastName")
    @Expose
    private var primarySubscriberLastName: String? = null

    @SerializedName("primarySubscriberDateOfBirth")
    @Expose
    private var primarySubscriberDateOfBirth: String? = null

    /**
     * The date the app set, kept as given; the JSON holds its string form.
     */
    @Transient
    private var primarySubscriberDob: SDKLocalDate? = null

    @SerializedName("relationship")
    @Expose
    private var relationship: RelationshipImpl? = null

    @SerializedName("eligibilityResponse")
    @Expose
    private var eligibilityResponse: EligibilityResponse? = null

    override fun getHealthPlan(): HealthPlan? = healthPlan

    override fun setHealthPlan(healthPlan: HealthPlan?) {
        this.healthPlan = healthPlan as HealthPlanImpl?
    }

    override fun getSubscriberId(): String? = subscriberId

    override fun setSubscriberId(subscriberId: String?) {
        this.subscriberId = subscriberId
    }

    override fun getSubscriberSuffix(): String? = subscriberSuffix

    override fun setSubscriberSuffix(subscriberSuffix: String?) {
        this.subscriberSuffix = subscriberSuffix
    }

    override fun getPrimarySubscriberFirstName(): String? = primarySubscriberFirstName

    override fun setPrimarySubscriberFirstName(primarySubscriberFirstName: String?) {
        this.primarySubscriberFirstName = primarySubscriberFirstName
    }

    override fun getPrimarySubscriberLastName(): String? = primarySubscriberLastName

    override fun setPrimarySubscriberLastName(primarySubscriberLastName: String?) {
        this.primarySubscriberLastName = primarySubscriberLastName
    }

    /**
     * The date the app set or, for a parsed subscription, the JSON string read with DOB_PATTERN;
     * null when neither gives a date.
     */
    override fun getPrimarySubscriberDateOfBirth(): SDKLocalDate? {
        primarySubscriberDob?.let { return it }
        val value = primarySubscriberDateOfBirth ?: return null
        return try {
            SDKLocalDate.valueOf(value, DOB_PATTERN, TimeZone.getDefault())
        } catch (e: Exception) {
            null
        }
    }

    override fun setPrimarySubscriberDateOfBirth(primarySubscriberDateOfBirth: SDKLocalDate?) {
        this.primarySubscriberDob = primarySubscriberDateOfBirth
        this.primarySubscriberDateOfBirth = primarySubscriberDateOfBirth?.toString()
    }

    override fun getRelationship(): Relationship? = relationship

    override fun setRelationship(relationship: Relationship?) {
        this.relationship = relationship as RelationshipImpl?
    }

    fun getEligibilityResponse(): EligibilityResponse? = eligibilityResponse
}
