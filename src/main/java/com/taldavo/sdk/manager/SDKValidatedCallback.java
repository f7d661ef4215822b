/*
 * An SDKCallback for calls whose input is checked first; a failed check arrives as onValidationFailure.
 */
package com.taldavo.sdk.manager;

import com.taldavo.sdk.entity.SDKError;

import androidx.annotation.NonNull;

import java.util.Map;

public interface SDKValidatedCallback<T, E extends SDKError> extends SDKCallback<T, E> {

    void onValidationFailure(@NonNull Map<String, String> validationMessages);
}
