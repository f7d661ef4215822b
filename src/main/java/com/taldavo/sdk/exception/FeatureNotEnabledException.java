/*
 * Thrown when a call needs a feature that the server's configuration does not enable.
 */
package com.taldavo.sdk.exception;

public class FeatureNotEnabledException extends Exception {

    public FeatureNotEnabledException() {
        super();
    }

    public FeatureNotEnabledException(String message) {
        super(message);
    }
}
