/*
 * Outcomes of accepting a visit transfer.
 */
package com.taldavo.sdk.manager;

import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;

/**
 * Adds four outcome methods to the validated Void callback, so one accept call on VisitManager can
 * end in a transfer, an unavailable provider, a new visit context or a new visit.
 */
public interface VisitTransferCallback extends SDKValidatedCallback<Void, SDKError> {

    void onVisitTransfer(@NonNull Visit visit);

    void onProviderUnavailable();

    void onNewVisitContext(@NonNull VisitContext visitContext);

    void onStartNewVisit(@NonNull Visit visit);
}
