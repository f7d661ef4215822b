/*
 * Wraps the device pairing manager's status lookup and QR-code building as Observables, each
 * emitting one SDKResponse and then completing. The manager is taken from the SDK through
 * getManager(AWSDK). Every method defers its call until subscription, so a returned Observable
 * that is never subscribed does nothing, and one subscribed twice calls the manager twice.
 */
package com.telterel.mobile.amwell.rx.service;

import android.widget.ImageView;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.device.DevicePairingStatus;
import com.taldavo.sdk.manager.DevicePairingManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * A service providing Rx based methods of invoking the device pairing operations of the {@link
 * DevicePairingManager}.
 *
 */
public class DevicePairingService extends BaseObservableService<DevicePairingManager> {

    /**
     * Create an instance.
     *
     * @param awsdk the {@link AWSDK} instance to proxy
     */
    public DevicePairingService(final AWSDK awsdk) {
        super(awsdk);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected DevicePairingManager getManager(final AWSDK awsdk) {
        // Picks the pairing manager out of the SDK as the target of this service's calls.
        return awsdk.getDevicePairingManager();
    }


    /**
     * Proxy method to {@link DevicePairingManager#getDevicePairingStatus(DeviceData, SDKCallback)}.
     *
     * @param deviceData see {@link DevicePairingManager#getDevicePairingStatus(DeviceData,
     *                   SDKCallback)}
     * @return the {@code Observable} using to wrap the pairing status check
     */
    public Observable<SDKResponse<DevicePairingStatus, SDKError>> getDevicePairingStatus(final DeviceData deviceData) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<DevicePairingStatus, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<DevicePairingStatus, SDKError>> emitter) throws Exception {
                // An SDK-reported problem arrives as a response with its SDKError set, not as
                // onError, so subscribers must check the error field.
                getManager().getDevicePairingStatus(deviceData, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });
    }

    /**
     * Proxy method to {@link DevicePairingManager#buildQRCodeObject(DeviceData, ImageView,
     * SDKCallback)}.
     *
     * @param deviceData see {@link DevicePairingManager#buildQRCodeObject(DeviceData, ImageView,
     *                   SDKCallback)}
     * @param imageView  see {@link DevicePairingManager#buildQRCodeObject(DeviceData, ImageView,
     *                   SDKCallback)}
     * @return the {@code Observable} used to wrap this operation
     */
    public Observable<SDKResponse<Boolean, SDKError>> buildQRCodeObject(
            final DeviceData deviceData, final ImageView imageView) {
        return Observable.create(new ObservableOnSubscribe<SDKResponse<Boolean, SDKError>>() {
            @Override
            public void subscribe(ObservableEmitter<SDKResponse<Boolean, SDKError>> emitter) throws Exception {
                // The ImageView is handed to the manager as given, and the emitted Boolean entity
                // is the manager's result for the QR-code build. Observable.create runs this on
                // the subscribing thread unless subscribeOn is used, so the caller's scheduler
                // decides which thread the view is passed from.
                getManager().buildQRCodeObject(deviceData, imageView, new ObservableEmitterSDKCallback<>(emitter, log));
            }
        });

    }

}
