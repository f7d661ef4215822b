/*
 * Creates the SDK: one AWSDKImpl per application.
 */
package com.taldavo.sdk;

import android.content.Context;

import com.taldavo.sdk.exception.AWSDKInstantiationException;
import com.taldavo.sdk.internal.AWSDKImpl;

/**
 * A static holder class with a private constructor, so it is never instantiated.
 */
public final class AWSDKFactory {

    private static AWSDKImpl instance;

    private AWSDKFactory() {
    }

    /**
     * Synchronized, so concurrent callers cannot create two instances. A caller with a different
     * application context replaces the cached one, while callers sharing one (an Activity and its
     * Application, say) get the same object.
     */
    public static synchronized AWSDK getAWSDK(Context context) throws AWSDKInstantiationException {
        if (context == null) {
            // A null context raises the checked instantiation exception instead of a
            // NullPointerException.
            throw new AWSDKInstantiationException("a context is required");
        }
        if (instance == null || instance.getApplicationContext() != context.getApplicationContext()) {
            instance = new AWSDKImpl(context.getApplicationContext());
        }
        return instance;
    }
}
