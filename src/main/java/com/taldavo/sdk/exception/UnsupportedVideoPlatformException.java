/*
 * Thrown when a visit's video platform has no console in this SDK.
 */
package com.taldavo.sdk.exception;

public class UnsupportedVideoPlatformException extends Exception {

    public UnsupportedVideoPlatformException() {
        super();
    }

    public UnsupportedVideoPlatformException(String message) {
        super(message);
    }
}
