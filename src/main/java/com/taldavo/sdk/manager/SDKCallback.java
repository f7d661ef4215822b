/*
 * Result callback of the SDK's asynchronous calls: onResponse with the result or the server's error,
 * onFailure when the call could not be made or read.
 */
package com.taldavo.sdk.manager;

import com.taldavo.sdk.entity.SDKError;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface SDKCallback<T, E extends SDKError> {

    void onResponse(@Nullable T response, @Nullable E sdkError);

    void onFailure(@NonNull Throwable throwable);
}
