/*
 * The estimated cost of a visit with a provider, parsed from JSON: the amount, the currency, and
 * whether a coupon or the consumer's plan changes it.
 */
package com.taldavo.sdk.internal.entity.provider

import com.taldavo.sdk.entity.provider.EstimatedVisitCost
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class EstimatedVisitCostImpl : AbsSDKEntity(), EstimatedVisitCost {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(EstimatedVisitCostImpl::class.java)
    }

    @SerializedName("cost")
    @Expose
    var cost: Double = 0.0
        private set

    @SerializedName("currencyCode")
    @Expose
    var currencyCode: String? = null
        private set

    @SerializedName("costDeferred")
    @Expose
    var isCostDeferred: Boolean = false
        private set
}
