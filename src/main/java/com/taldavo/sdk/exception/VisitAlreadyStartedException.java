/*
 * Given to StartVisitCallback.onFailure when a visit is started while another one is being watched.
 */
package com.taldavo.sdk.exception;

public class VisitAlreadyStartedException extends Exception {

    public VisitAlreadyStartedException() {
        super();
    }

    public VisitAlreadyStartedException(String message) {
        super(message);
    }
}
