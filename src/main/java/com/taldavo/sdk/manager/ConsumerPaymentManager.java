/*
 * The consumer's payment method.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;

/**
 * Payment calls follow a read, build and update cycle.
 */
public interface ConsumerPaymentManager {

    void getPaymentMethod(@NonNull Consumer consumer, @NonNull SDKCallback<PaymentMethod, SDKError> callback);

    /**
     * Overload that reads the payment method through a Visit instead of a Consumer.
     */
    void getPaymentMethod(@NonNull Visit visit, @NonNull SDKCallback<PaymentMethod, SDKError> callback);

    /**
     * Validated, and it delivers the saved PaymentMethod.
     */
    void updatePaymentMethod(@NonNull CreatePaymentRequest createPaymentRequest, @NonNull SDKValidatedCallback<PaymentMethod, SDKError> callback);

    /**
     * Synchronous: returns a request for the visit that is filled in and passed to
     * updatePaymentMethod.
     */
    @NonNull CreatePaymentRequest getNewCreatePaymentRequest(@NonNull Visit visit);
}
