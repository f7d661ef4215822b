/*
 * Turns one callback-style SDK call into a single Rx emission. onResponse wraps the entity and the
 * SDK error together through getResponse, emits that with onNext and then completes. onFailure
 * ends the stream with onError instead. SDK-reported errors therefore reach subscribers as data
 * inside the response, and only thrown failures become Rx errors. Subclasses change the emitted
 * type by overriding getResponse.
 */
package com.telterel.mobile.amwell.rx;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.SDKCallback;

import io.reactivex.ObservableEmitter;

/**
 * An {@link SDKCallback} which pipes the responses from the SDK to the given {@link
 * ObservableEmitter}.
 *
 */
public class ObservableEmitterSDKCallback<R extends SDKResponse, T, E extends SDKError>
    implements SDKCallback<T, E> {

    /**
     * Held as a raw type so subclass methods can pass any response object to onNext without casts.
     */
    protected ObservableEmitter emitter;
    protected AWSDKLogger logger;

    /**
     * Create and instance which pipes the response to the given {@link ObservableEmitter}.
     */
    public ObservableEmitterSDKCallback(final ObservableEmitter<R> emitter, AWSDKLogger logger) {
        this.emitter = emitter;
        this.logger = logger;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResponse(final T response, final E error) {
        emitter.onNext(getResponse(response, error));
        emitter.onComplete();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onFailure(final Throwable throwable) {
        // RxJava 2 sends an onError on a disposed emitter to the global error handler, so this
        // check drops failures that arrive after the subscriber has gone.
        if (!emitter.isDisposed()) {
            emitter.onError(throwable);
        }
    }

    /**
     * Create the response to be sent to the {@link ObservableEmitter}.
     *
     * @param response the entity, may be {@code null}
     * @param error    the error, may be {@code null}
     * @return the {@link SDKResponse} wrapping the response and error
     */
    @SuppressWarnings("unchecked")
    public R getResponse(final T response, final E error) {
        return (R) new SDKResponse<T, E>(response, error);
    }

}
