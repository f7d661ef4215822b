/*
 * A visit: its state in the waiting room, its provider, cost and transfers.
 */
package com.taldavo.sdk.entity.visit;

import android.os.Parcelable;

import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * Parcelable, so a Visit can be placed in a Bundle or Intent.
 */
public interface Visit extends Parcelable {

    String getDisposition();

    /**
     * A boxed Integer, so callers must allow for null.
     */
    Integer getPatientsAheadOfYou();

    Provider getAssignedProvider();

    VisitCost getVisitCost();

    /**
     * Same VisitTransfer type as getSuggestedTransfer, holding the target provider and an isQuick
     * flag.
     */
    VisitTransfer getDeclineAndTransfer();

    VisitTransfer getSuggestedTransfer();

    Consumer getConsumer();

    boolean getHasConsumerInitiatedIVR();

    String getConsumerInitiatedIVRStatus();

    int getIVRRetryCount();

    boolean isVideoCallbackReturnInitiated();

    boolean isVideoCallbackReturnCanceled();
}
