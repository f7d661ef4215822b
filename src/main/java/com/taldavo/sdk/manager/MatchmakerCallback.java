/*
 * Events of a first-available matchmaking request.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * Besides onResponse and onFailure, it receives the outcome events of matchmaking.
 */
public interface MatchmakerCallback extends SDKCallback<Void, SDKError> {

    void onProviderFound(@NonNull Provider provider);

    /**
     * Called without a provider.
     */
    void onProviderListExhausted();

    void onRequestGone();
}
