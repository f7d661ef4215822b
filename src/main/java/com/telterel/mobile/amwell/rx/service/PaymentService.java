/*
 * Exposes the consumer payment manager's read and update calls as Observables. Reads emit an
 * SDKResponse through the plain emitter callback. updatePaymentMethod uses the validated callback,
 * so its single emission may instead carry field validation messages. As in the other services,
 * each call is deferred until subscription, and the stream completes after one item.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.billing.CreatePaymentRequest;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKValidatedCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * A service providing Rx based methods of invoking the payment operations of the
 * {@link ConsumerPaymentManager}.
 *
 */
public class PaymentService extends BaseObservableService<ConsumerPaymentManager> {

    /**
     * Create an instance.
     *
     * @param awsdk the {@link AWSDK} instance to proxy
     */
    public PaymentService(AWSDK awsdk) {
        super(awsdk);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected ConsumerPaymentManager getManager(final AWSDK awsdk) {
        // Picks the consumer payment manager out of the SDK as the target of this service's calls.
        return awsdk.getConsumerPaymentManager();
    }

    /**
     * Proxy method to {@link ConsumerPaymentManager#getPaymentMethod(Consumer, SDKCallback)}.
     *
     * @param consumer see {@link ConsumerPaymentManager#getPaymentMethod(Consumer, SDKCallback)}
     * @return the {@code Observable} used to wrap this operation
     */
    public Observable<SDKResponse<PaymentMethod, SDKError>> getPaymentMethod(final Consumer consumer) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<PaymentMethod, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<PaymentMethod, SDKError>> emitter) throws Exception {
                // The callback is built as a raw type, so its type arguments go unchecked; the
                // emitted object is still the SDKResponse made by getResponse.
                getManager().getPaymentMethod(consumer, new ObservableEmitterSDKCallback(emitter, log));
            }
        });
    }

    /**
     * Proxy method to {@link ConsumerPaymentManager#getPaymentMethod(Visit, SDKCallback)}.
     *
     * @param visit see {@link ConsumerPaymentManager#getPaymentMethod(Visit, SDKCallback)}
     */
    public Observable<SDKResponse<PaymentMethod, SDKError>> getPaymentMethod(final Visit visit) {
        // This overload differs from the Consumer one only by parameter type, so Java picks
        // between them by the argument's static type; a bare null argument matches both and does
        // not compile.
        return Observable.create(new ObservableOnSubscribe<SDKResponse<PaymentMethod, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<PaymentMethod, SDKError>> emitter) throws Exception {
                getManager().getPaymentMethod(visit, new ObservableEmitterSDKCallback(emitter, log));
            }
        });
    }

    /**
     * Proxy method to {@link ConsumerPaymentManager#updatePaymentMethod(CreatePaymentRequest,
     * SDKCallback)}.
     *
     * @param paymentRequest see {@link ConsumerPaymentManager#updatePaymentMethod(CreatePaymentRequest,
     *                       SDKCallback)}
     * @return the {@code Observable} used to wrap this operation
     */
    public Observable<SDKValidatedResponse<PaymentMethod, SDKError>> updatePaymentMethod(final CreatePaymentRequest paymentRequest) {
        return Observable.create(new ObservableOnSubscribe<SDKValidatedResponse<PaymentMethod, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKValidatedResponse<PaymentMethod, SDKError>> emitter) throws Exception {
                // The emitter is cast to raw ObservableEmitter because the validated callback's
                // constructor takes ObservableEmitter<SDKValidatedResponse>, and generic types are
                // invariant, so ObservableEmitter<SDKValidatedResponse<PaymentMethod, SDKError>>
                // would not match. Subscribers get the payment method, an SDKError or a validation
                // map, each followed by onComplete.
                getManager().updatePaymentMethod(paymentRequest,
                        new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log));
            }
        });
    }
}
