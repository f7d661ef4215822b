/*
 * Extends the emitter callback for SDK calls that validate their input, adding a third outcome
 * beside success and error. Normal results are emitted with a null validation map. A validation
 * failure emits a response with a null entity and a null error but with the messages map, then
 * completes, so subscribers tell the cases apart by which field is set.
 */
package com.telterel.mobile.amwell.rx;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.SDKValidatedCallback;

import io.reactivex.ObservableEmitter;

import java.util.Map;

/**
 * An {@link SDKValidatedCallback} which pipes the responses from the SDK to the given {@link
 * ObservableEmitter}.
 *
 */
public class ObservableEmitterSDKValidatedCallback<T, E extends SDKError>
    extends ObservableEmitterSDKCallback<SDKValidatedResponse, T, E>
    implements SDKValidatedCallback<T, E> {

    /**
     * Create and instance which pipes the response to the given {@link ObservableEmitter}.
     */
    public ObservableEmitterSDKValidatedCallback(final ObservableEmitter<SDKValidatedResponse> emitter,
        AWSDKLogger logger) {
        super(emitter, logger);
    }

    /**
     * Create the response to be sent to the {@link ObservableEmitter}.
     *
     * @param response the entity, may be {@code null}
     * @param error    the error, may be {@code null}
     * @return the {@link SDKResponse} wrapping the response and error
     */
    @Override
    public SDKValidatedResponse getResponse(final T response, final E error) {
        return new SDKValidatedResponse<T, E>(response, error, null);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onValidationFailure(final Map<String, String> validationMessages) {
        // A validation failure ends the stream normally, not with onError.
        emitter.onNext(new SDKValidatedResponse(null, null, validationMessages));
        emitter.onComplete();
    }
}
