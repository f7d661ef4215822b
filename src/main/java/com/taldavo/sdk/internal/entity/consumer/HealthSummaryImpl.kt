/*
 * The consumer's health summary, parsed from JSON: the conditions, allergies and medications on record.
 */
package com.taldavo.sdk.internal.entity.consumer

import com.taldavo.sdk.entity.consumer.HealthSummary
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl
import com.taldavo.sdk.internal.entity.health.TermImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class HealthSummaryImpl : AbsSDKEntity(), HealthSummary {

    /**
     * CREATOR is the static field Android uses to read the summary back from a Parcel.
     */
    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(HealthSummaryImpl::class.java)
    }

    /**
     * Conditions and allergies share ConsumerHealthItemImpl, which implements both Condition and
     * Allergy. Each list stays null, not empty, when its JSON key is absent, because Gson leaves
     * unset fields at their defaults.
     */
    @SerializedName("conditions")
    @Expose
    var conditions: List<ConsumerHealthItemImpl>? = null
        private set

    @SerializedName("allergies")
    @Expose
    var allergies: List<ConsumerHealthItemImpl>? = null
        private set

    /**
     * Medications use TermImpl instead, which carries a code besides the name.
     */
    @SerializedName("medications")
    @Expose
    var medications: List<TermImpl>? = null
        private set
}
