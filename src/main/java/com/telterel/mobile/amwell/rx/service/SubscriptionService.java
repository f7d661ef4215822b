/*
 * Exposes the insurance subscription read and update of the consumer subscription manager as
 * Observables. The update is validated, so its single item may carry validation messages instead.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.insurance.Subscription;
import com.taldavo.sdk.entity.insurance.SubscriptionUpdateRequest;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKValidatedCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * A service providing Rx based methods of invoking the operations of the
 * {@link ConsumerSubscriptionManager}.
 */
public class SubscriptionService extends BaseObservableService<ConsumerSubscriptionManager> {

    public SubscriptionService(final AWSDK awsdk) {
        super(awsdk);
    }

    @Override
    protected ConsumerSubscriptionManager getManager(final AWSDK awsdk) {
        return awsdk.getConsumerSubscriptionManager();
    }

    public Observable<SDKResponse<Subscription, SDKError>> getInsuranceSubscription(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getInsuranceSubscription(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKValidatedResponse<Void, SDKError>> updateInsuranceSubscription(
            final SubscriptionUpdateRequest subscriptionUpdateRequest) {
        return Observable.create(emitter -> getManager().updateInsuranceSubscription(subscriptionUpdateRequest,
                new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }
}
