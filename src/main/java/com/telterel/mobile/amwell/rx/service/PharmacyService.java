/*
 * Exposes the consumer's pharmacy and shipping-address calls as Observables. The SDK keeps them on
 * the consumer manager. Each call is deferred until subscription and emits one SDKResponse (or, for
 * the address update, an SDKValidatedResponse) before completing.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.pharmacy.Pharmacy;
import com.taldavo.sdk.manager.ConsumerManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKValidatedCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.List;

/**
 * A service providing Rx based methods of invoking the pharmacy and shipping operations of the
 * {@link ConsumerManager}.
 */
public class PharmacyService extends BaseObservableService<ConsumerManager> {

    /**
     * Only stores the SDK; the logger is read from the SDK's default logger once, here, and shared
     * by every callback this service creates.
     */
    public PharmacyService(final AWSDK awsdk) {
        super(awsdk);
    }

    /**
     * Resolved from the SDK inside each subscription lambda, so the consumer manager is looked up
     * when a subscriber arrives, not when the Observable is built.
     */
    @Override
    protected ConsumerManager getManager(final AWSDK awsdk) {
        return awsdk.getConsumerManager();
    }

    /**
     * Observable.create defers the SDK call until subscription, and each subscription makes its
     * own call with a fresh callback bound to that subscriber's emitter, so subscribing twice
     * queries the SDK twice.
     */
    public Observable<SDKResponse<Pharmacy, SDKError>> getConsumerPharmacy(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getConsumerPharmacy(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<List<Pharmacy>, SDKError>> getPharmacies(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getPharmacies(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Void, SDKError>> updatePharmacy(final Consumer consumer, final Pharmacy pharmacy) {
        return Observable.create(emitter -> getManager().updatePharmacy(consumer, pharmacy,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * radiusMiles is a boxed Integer, so a null is handed to the SDK unchanged; the coordinates
     * and flag are captured when the method is called and reused by every subscription.
     */
    public Observable<SDKResponse<List<Pharmacy>, SDKError>> findPharmaciesNearMe(final Consumer consumer,
            final float latitude, final float longitude, final Integer radiusMiles, final boolean excludeMailOrder) {
        return Observable.create(emitter -> getManager().findPharmaciesNearMe(consumer, latitude, longitude,
                radiusMiles, excludeMailOrder, new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * This is the one look-up here that takes no consumer; the zip code goes to the SDK as given,
     * with no format check.
     */
    public Observable<SDKResponse<List<Pharmacy>, SDKError>> findPharmaciesByZip(final String zipCode) {
        return Observable.create(emitter -> getManager().findPharmaciesByZip(zipCode,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Address, SDKError>> getShippingAddress(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getShippingAddress(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKValidatedResponse<Address, SDKError>> updateShippingAddress(final Consumer consumer,
                                                                                   final Address address) {
        // The emitter is cast to the raw ObservableEmitter type, so the compiler does not check
        // the validated callback's item type against SDKValidatedResponse<Address, SDKError>.
        return Observable.create(emitter -> getManager().updateShippingAddress(consumer, address,
                new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }
}
