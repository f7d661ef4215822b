/*
 * The consumer's payment method; the payment method of a visit is read from the link of the
 * visit's consumer. The other calls come with the cost and payment issue.
 */
package com.taldavo.sdk.internal.manager;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.internal.api.ConsumerAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.util.Logger2;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;

public class ConsumerPaymentManagerImpl extends BaseManager implements ConsumerPaymentManager {

    private static final String TAG = ConsumerPaymentManagerImpl.class.getName();

    public ConsumerPaymentManagerImpl(AWSDK sdk) {
        super(sdk);
    }

    @Override
    public void getPaymentMethod(Consumer consumer, SDKCallback<PaymentMethod, SDKError> callback) {
        throw new UnsupportedOperationException("getPaymentMethod: payment methods are not available yet");
    }

    /** The payment method a visit is paid with: its consumer's (a dependent's guardian's). */
    @Override
    public void getPaymentMethod(Visit visit, SDKCallback<PaymentMethod, SDKError> callback) {
        Logger2.debug(TAG, "getPaymentMethod for a visit starting");
        RequestValidator.validate(new RequestValidator.NamedConditionRule("visit",
                visit instanceof VisitImpl && ((VisitImpl) visit).getConsumer() != null));
        ConsumerImpl consumer = ((VisitImpl) visit).getConsumer();
        RequestValidator.validate(new RequestValidator.LinkCheck(consumer, "paymentMethod"));
        String url = consumer.getLink("paymentMethod").getUrl();
        String authHeader = getAuthHeader(url);
        RequestValidator.validate(new RequestValidator.RequestRule(authHeader));
        apiFactory.getApi(url, ConsumerAPI.class)
                .getPaymentMethod(authHeader, getEndpointUrl(url))
                .enqueue(new ApiCallback<PaymentMethodWrapper, SDKError>(callback));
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
