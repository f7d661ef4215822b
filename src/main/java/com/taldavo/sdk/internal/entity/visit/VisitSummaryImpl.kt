/*
 * What the consumer sees when a visit has ended, parsed from JSON: the provider, the final cost,
 * the feedback question to ask, and the provider's notes.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.visit.VisitSummary
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.provider.ProviderImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VisitSummaryImpl : AbsSDKEntity(), VisitSummary {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitSummaryImpl::class.java)
    }

    @SerializedName("assignedProvider")
    @Expose
    var assignedProvider: ProviderImpl? = null
        private set

    @SerializedName("cost")
    @Expose
    var visitCost: VisitCostImpl? = null
        private set

    @SerializedName("consumerFeedbackQuestion")
    @Expose
    var consumerFeedbackQuestion: ConsumerFeedbackQuestionImpl? = null
        private set

    @SerializedName("providerNotes")
    @Expose
    var providerNotes: String? = null
        private set
}
