/*
 * Status updates of a visit's IVR callback.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

public interface IVRCallback extends SDKCallback<Void, SDKError> {

    void onUpdate(@NonNull String ivrStatus, int retryCount);

    void onPollFailure(@NonNull Throwable throwable);
}
