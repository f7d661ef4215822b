/*
 * The consumer's payment method; its calls come with the cost and payment issue.
 */
package com.taldavo.sdk.internal.manager;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

public class ConsumerPaymentManagerImpl extends BaseManager implements ConsumerPaymentManager {

    public ConsumerPaymentManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getPaymentMethod(Consumer consumer, SDKCallback<PaymentMethod, SDKError> callback) {
        throw new UnsupportedOperationException("getPaymentMethod: payment methods are not available yet");
    }

    @Override
    public void getPaymentMethod(Visit visit, SDKCallback<PaymentMethod, SDKError> callback) {
        throw new UnsupportedOperationException("getPaymentMethod: payment methods are not available yet");
    }

    @Override
    public void updatePaymentMethod(CreatePaymentRequest createPaymentRequest, SDKValidatedCallback<PaymentMethod, SDKError> callback) {
        throw new UnsupportedOperationException("updatePaymentMethod: payment methods are not available yet");
    }

    @Override
    public CreatePaymentRequest getNewCreatePaymentRequest(Visit visit) {
        throw new UnsupportedOperationException("getNewCreatePaymentRequest: payment methods are not available yet");
    }
}
