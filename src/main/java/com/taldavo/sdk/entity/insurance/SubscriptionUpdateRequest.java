/*
 * A change to the consumer's insurance subscription.
 */
package com.taldavo.sdk.entity.insurance;

import com.taldavo.sdk.entity.consumer.Consumer;

public interface SubscriptionUpdateRequest {

    Consumer getConsumer();

    Subscription getSubscription();

    boolean ignoreEligibilityChecks();
}
