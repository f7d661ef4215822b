/*
 * Events of a started visit, from the waiting room until the visit ends.
 */
package com.taldavo.sdk.manager;

import android.content.Intent;
import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatReport;

/**
 * It is validated, so starting a visit can end in onValidationFailure before any of these events.
 */
public interface StartVisitCallback extends SDKValidatedCallback<Void, SDKError> {

    /**
     * Delivers the Intent that opens the visit once the provider has entered.
     */
    void onProviderEntered(@NonNull Intent visitIntent);

    /**
     * Receives the reason the visit ended as a String.
     */
    void onStartVisitEnded(@NonNull String visitEndReason);

    /**
     * Receives the new number of patients ahead.
     */
    void onPatientsAheadOfYouCountChanged(int patientsAheadOfYou);

    void onSuggestedTransfer();

    void onSuggestFindFirstAvailable();

    void onChat(@NonNull ChatReport chatReport);

    /**
     * Reports a failed poll separately from onFailure.
     */
    void onPollFailure(@NonNull Throwable throwable);

    void onVideoCallbackUpdate(@NonNull String status);
}
