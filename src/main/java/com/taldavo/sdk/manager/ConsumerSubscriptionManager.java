/*
 * Insurance: health plans, relationships to the subscriber and the consumer's subscription.
 */
package com.taldavo.sdk.manager;

import android.widget.ImageView;
import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.HealthPlan;
import com.taldavo.sdk.entity.insurance.Relationship;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.manager.helper.SdkImageLoader;

import java.util.List;

/**
 * Lists come back synchronously, while reading and saving a subscription go through callbacks.
 */
public interface ConsumerSubscriptionManager {

    /**
     * Returned directly, with no callback, as is getRelationships.
     */
    @NonNull List<HealthPlan> getHealthPlans();

    void getInsuranceSubscription(@NonNull Consumer consumer, @NonNull SDKCallback<Subscription, SDKError> callback);

    /**
     * One of two ways to build a SubscriptionUpdateRequest; this one takes a flag that suppresses
     * the eligibility check, and the other takes a VisitContext.
     */
    @NonNull SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, boolean suppressEligibilityCheck);

    @NonNull List<Relationship> getRelationships();

    /**
     * Returns a builder for the plan's image rather than loading the image at once.
     */
    @NonNull SdkImageLoader.Builder newImageLoader(@NonNull HealthPlan healthPlan, @NonNull ImageView imageView);

    /**
     * Validated; success is onResponse with a null error, since a Void response is always null.
     */
    void updateInsuranceSubscription(@NonNull SubscriptionUpdateRequest subscriptionUpdateRequest, @NonNull SDKValidatedCallback<Void, SDKError> callback);

    /**
     * Overload built from a VisitContext instead of the suppressEligibilityCheck flag.
     */
    @NonNull SubscriptionUpdateRequest getNewSubscriptionUpdateRequest(@NonNull Consumer consumer, @NonNull VisitContext visitContext);
}
