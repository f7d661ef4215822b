/*
 * Retries a failed Rx call: each error is retried after the delay, until maxRetries retries have
 * failed, when the last error goes through.
 */
package com.taldavo.sdk.internal.util;

import org.reactivestreams.Publisher;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

public class RetryPolicy implements Function<Flowable<Throwable>, Publisher<?>> {

    private final int maxRetries;
    private final int delay;
    private final TimeUnit unit;

    public RetryPolicy(int maxRetries, int delay, TimeUnit unit) {
        this.maxRetries = maxRetries;
        this.delay = delay;
        this.unit = unit;
    }

    @Override
    public Publisher<?> apply(Flowable<Throwable> errors) {
        AtomicInteger retries = new AtomicInteger();
        return errors.flatMap(error -> retries.incrementAndGet() <= maxRetries
                ? Flowable.timer(delay, unit)
                : Flowable.error(error));
    }
}
