/*
 * Given to StartVisitCallback.onFailure when a visit needs the phone-state permission that the app lacks.
 */
package com.taldavo.sdk.exception;

public class ReadPhoneStateDisabledException extends Exception {

    public ReadPhoneStateDisabledException() {
        super();
    }

    public ReadPhoneStateDisabledException(String message) {
        super(message);
    }
}
