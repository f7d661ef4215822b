/*
 * The cost of a visit, parsed from JSON: whether the server has finished working it out, the
 * amount the consumer pays, the coupon applied or proposed, and the outcome of the insurance
 * eligibility check behind it.
 */
package com.taldavo.sdk.internal.entity.visit

import com.taldavo.sdk.entity.SDKError
import com.taldavo.sdk.entity.visit.VisitCost
import com.taldavo.sdk.internal.entity.AbsParcelableEntity
import com.taldavo.sdk.internal.entity.AbsSDKEntity
import com.taldavo.sdk.internal.entity.SDKErrorImpl
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

open class VisitCostImpl : AbsSDKEntity(), VisitCost {

    companion object {
        @JvmField
        val CREATOR = AbsParcelableEntity.Creator(VisitCostImpl::class.java)
    }

    /**
     * "FINISHED", "FAILED", or anything else while the server is still working it out.
     */
    @SerializedName("calculationStatus")
    @Expose
    private var calculationStatus: String? = null

    @SerializedName("expectedConsumerCopayCost")
    @Expose
    private var expectedConsumerCopayCost: Double = 0.0

    @SerializedName("baseCost")
    @Expose
    private var baseCost: Double = 0.0

    @SerializedName("couponCode")
    @Expose
    private var couponCode: String? = null

    @SerializedName("proposedCouponCode")
    @Expose
    private var proposedCouponCode: String? = null

    @SerializedName("canApplyCouponCode")
    @Expose
    private var canApplyCouponCode: Boolean = false

    @SerializedName("costChangedWithVisitTransfer")
    @Expose
    private var costChangedWithVisitTransfer: Boolean = false

    @SerializedName("eligibilityRequestStatus")
    @Expose
    private var eligibilityRequestStatus: String? = null

    @SerializedName("eligibilityError")
    @Expose
    private var eligibilityError: SDKErrorImpl? = null

    fun getCalculationStatus(): String? = calculationStatus

    fun getExpectedConsumerCopayCost(): Double = expectedConsumerCopayCost

    fun getBaseCost(): Double = baseCost

    override fun getCouponCode(): String? = couponCode

    override fun getProposedCouponCode(): String? = proposedCouponCode

    override fun canApplyCouponCode(): Boolean = canApplyCouponCode

    override fun hasCostChangedWithVisitTransfer(): Boolean = costChangedWithVisitTransfer

    override fun getEligibilityRequestStatus(): String? = eligibilityRequestStatus

    override fun getEligibilityError(): SDKError? = eligibilityError
}
