/*
 * Thrown by AWSDKFactory.getAWSDK when the SDK cannot be created.
 */
package com.taldavo.sdk.exception;

public class AWSDKInstantiationException extends Exception {

    public AWSDKInstantiationException() {
        super();
    }

    public AWSDKInstantiationException(String message) {
        super(message);
    }
}
