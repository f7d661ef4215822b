/*
 * The consumer's insurance subscription.
 */
package com.taldavo.sdk.entity.insurance;

import com.taldavo.sdk.entity.SDKLocalDate;

/**
 * Every field has a getter and a setter, so a Subscription can be filled in before a
 * SubscriptionUpdateRequest carries it.
 */
public interface Subscription {

    HealthPlan getHealthPlan();

    void setHealthPlan(HealthPlan healthPlan);

    String getSubscriberId();

    void setSubscriberId(String subscriberId);

    String getSubscriberSuffix();

    void setSubscriberSuffix(String subscriberSuffix);

    /**
     * Relationship carries both a localized display name and an int value.
     */
    Relationship getRelationship();

    void setRelationship(Relationship relationship);

    String getPrimarySubscriberFirstName();

    void setPrimarySubscriberFirstName(String primarySubscriberFirstName);

    String getPrimarySubscriberLastName();

    void setPrimarySubscriberLastName(String primarySubscriberLastName);

    /**
     * An SDKLocalDate: a calendar date with no time or zone.
     */
    SDKLocalDate getPrimarySubscriberDateOfBirth();

    void setPrimarySubscriberDateOfBirth(SDKLocalDate primarySubscriberDateOfBirth);
}
