/*
 * The single item an Rx service emits for one SDK callback: the entity and the SDK-reported error
 * side by side. Exactly one of them is normally set; a thrown failure never lands here but ends the
 * stream with onError.
 */
package com.telterel.mobile.amwell.rx;

import com.taldavo.sdk.entity.SDKError;

/**
 * Holds the result and the error an SDK callback reported.
 */
public class SDKResponse<T, E extends SDKError> {

    private final T result;
    private final E error;

    public SDKResponse(final T result, final E error) {
        this.result = result;
        this.error = error;
    }

    /**
     * @return the entity, {@code null} when the SDK reported an error or has no entity (Void)
     */
    public T getResult() {
        return result;
    }

    /**
     * @return the error the SDK reported, or {@code null}
     */
    public E getError() {
        return error;
    }
}
