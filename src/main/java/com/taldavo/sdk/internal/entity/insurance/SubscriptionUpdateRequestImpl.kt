/*
 * A request to change a consumer's insurance: the consumer, the subscription to send (a fresh one
 * the app fills in), and whether the server may skip its eligibility check. When made for a visit
 * context, the check is never skipped.
 */
package com.taldavo.sdk.internal.entity.insurance

import com.taldavo.sdk.entity.consumer.Consumer
import com.taldavo.sdk.entity.insurance.Subscription
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest
import com.taldavo.sdk.entity.visit.VisitContext

class SubscriptionUpdateRequestImpl private constructor(
    private val consumer: Consumer,
    private val suppressEligibilityCheck: Boolean,
    private val visitContext: VisitContext?
) : SubscriptionUpdateRequest {

    private val subscription = SubscriptionImpl()

    constructor(consumer: Consumer, suppressEligibilityCheck: Boolean) : this(consumer, suppressEligibilityCheck, null)

    constructor(consumer: Consumer, visitContext: VisitContext) : this(consumer, false, visitContext)

    override fun getConsumer(): Consumer = consumer

    override fun getSubscription(): Subscription = subscription

    override fun ignoreEligibilityChecks(): Boolean = suppressEligibilityCheck

    fun getVisitContext(): VisitContext? = visitContext
}
