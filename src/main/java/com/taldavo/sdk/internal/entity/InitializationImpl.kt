/*
 * Holds the configuration object and the lookup lists that Gson parses from one JSON object. These
 * include languages, card types, provider and message topic types, states, countries, subscriber
 * relationships, health plans, reminder options, search types, platform types and modality
 * vendors. Each field is filled by reflection from the JSON key named in its SerializedName. A
 * field stays null when its key is missing. Every setter is private, so once parsing is done, code
 * outside the class can only read the object.
 */
package com.taldavo.sdk.internal.entity

import com.taldavo.sdk.internal.entity.billing.CreditCardTypeImpl
import com.taldavo.sdk.internal.entity.consumer.PlatformTypeImpl
import com.taldavo.sdk.internal.entity.consumer.ReminderOptionImpl
import com.taldavo.sdk.internal.entity.insurance.HealthPlanImpl
import com.taldavo.sdk.internal.entity.insurance.RelationshipImpl
import com.taldavo.sdk.internal.entity.practice.PracticeSearchTypeImpl
import com.taldavo.sdk.internal.entity.provider.ProviderSearchTypeImpl
import com.taldavo.sdk.internal.entity.provider.ProviderTypeImpl
import com.taldavo.sdk.internal.entity.securemessage.TopicTypeImpl
import com.taldavo.sdk.internal.entity.visit.ModalityVendor
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal class InitializationImpl : AbsParcelableEntity() {

    companion object {
        /**
         * JvmField makes CREATOR a static Java field, which is the name Android's Parcelable
         * machinery looks up to rebuild an instance from a Parcel.
         */
        @JvmField
        val CREATOR = Creator(InitializationImpl::class.java)
    }

    @SerializedName("systemConfiguration")
    @Expose
    var systemConfiguration: SystemConfigurationImpl? = null
        /**
         * A private setter keeps Gson able to write the field by reflection while callers can only
         * read it; the same pattern repeats for the lists below.
         */
        private set

    @SerializedName("languages")
    @Expose
    var languages: List<LanguageImpl>? = null
        private set

    @SerializedName("creditCards")
    @Expose
    var creditCards: List<CreditCardTypeImpl>? = null
        private set

    @SerializedName("providerTypes")
    @Expose
    var providerTypes: List<ProviderTypeImpl>? = null
        private set

    @SerializedName("messageTopics")
    @Expose
    var messageTopics: List<TopicTypeImpl>? = null
        private set

    @SerializedName("states")
    @Expose
    var states: List<StateImpl>? = null
        private set

    @SerializedName("countries")
    @Expose
    var countries: List<CountryImpl>? = null
        private set

    @SerializedName("relationshipsToSubscriber")
    @Expose
    var relationships: List<RelationshipImpl>? = null
        private set

    @SerializedName("healthPlans")
    @Expose
    var healthPlans: List<HealthPlanImpl>? = null
        private set

    @SerializedName("reminderOptions")
    @Expose
    var reminderOptions: List<ReminderOptionImpl>? = null
        private set

    /**
     * Unlike the neighbouring lists, this one has no public accessor; Gson still fills it from
     * providerSearchTypes.
     */
    @SerializedName("providerSearchTypes")
    @Expose
    private val providerSearchTypes: List<ProviderSearchTypeImpl>? = null

    @SerializedName("practiceSearchTypes")
    @Expose
    var practiceSearchTypes: List<PracticeSearchTypeImpl>? = null
        private set

    @SerializedName("platformTypes")
    @Expose
    var platformTypes: List<PlatformTypeImpl>? = null
        private set

    /**
     * Parsed into a Set, so entries that are equal by ModalityVendor's equals collapse to one.
     */
    @SerializedName("modalityVendors")
    @Expose
    private val modalityVendors: Set<ModalityVendor>? = null
}
