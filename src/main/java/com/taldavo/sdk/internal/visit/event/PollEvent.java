/*
 * What a poller publishes to its subscribers: the entity as it now is, the kind of event (0 for a
 * plain poll update, else the call that produced it), the HTTP status and any error.
 */
package com.taldavo.sdk.internal.visit.event;

public class PollEvent<V> {

    private final V entity;
    private final int eventType;
    private final int httpStatusCode;
    private final Throwable throwable;

    public PollEvent(V entity, int eventType, int httpStatusCode, Throwable throwable) {
        this.entity = entity;
        this.eventType = eventType;
        this.httpStatusCode = httpStatusCode;
        this.throwable = throwable;
    }

    public V getEntity() {
        return entity;
    }

    public int getEventType() {
        return eventType;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
