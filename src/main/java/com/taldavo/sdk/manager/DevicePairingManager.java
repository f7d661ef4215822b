/*
 * Pairing a consumer's examination device: QR code and pairing status.
 */
package com.taldavo.sdk.manager;

import android.widget.ImageView;
import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.device.DeviceData;
import com.taldavo.sdk.entity.device.DevicePairingStatus;

/**
 * Every call takes the device's DeviceData and answers through a callback.
 */
public interface DevicePairingManager {

    /**
     * Works with the given ImageView; the result is a Boolean.
     */
    void buildQRCodeObject(@NonNull DeviceData deviceData, @NonNull ImageView imageView, @NonNull SDKCallback<Boolean, SDKError> callback);

    void getDevicePairingStatus(@NonNull DeviceData deviceData, @NonNull SDKCallback<DevicePairingStatus, SDKError> callback);

    /**
     * Delivers the QR code as a String rather than placing it into a view.
     */
    void retrieveQRCode(@NonNull DeviceData deviceData, @NonNull SDKCallback<String, SDKError> callback);
}
