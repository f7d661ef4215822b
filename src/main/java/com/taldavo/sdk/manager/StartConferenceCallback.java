/*
 * Events of a guest video conference.
 */
package com.taldavo.sdk.manager;

import android.content.Intent;
import androidx.annotation.NonNull;

import com.taldavo.sdk.entity.SDKError;

/**
 * Adds conference events to the ordinary result and failure callbacks.
 */
public interface StartConferenceCallback extends SDKCallback<Void, SDKError> {

    /**
     * Receives the Intent that opens the conference.
     */
    void onConferenceStarted(@NonNull Intent conferenceIntent);

    void onConferenceEnded();

    void onConferenceCanceled();

    /**
     * Reports a failed status poll through its own method rather than through onFailure.
     */
    void onPollFailure(@NonNull Throwable throwable);
}
