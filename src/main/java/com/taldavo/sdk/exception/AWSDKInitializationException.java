/*
 * Thrown by AWSDK.initialize when the initialisation parameters are unusable.
 */
package com.taldavo.sdk.exception;

public class AWSDKInitializationException extends Exception {

    public AWSDKInitializationException() {
        super();
    }

    public AWSDKInitializationException(String message) {
        super(message);
    }
}
