/*
 * A visit poller's event; an update may carry a payload (guest invites, a chat report).
 */
package com.taldavo.sdk.internal.visit.event;

import com.taldavo.sdk.internal.entity.visit.VisitImpl;

public class VisitEvent extends PollEvent<VisitImpl> {

    private Object payload;

    public VisitEvent(VisitImpl visit, int eventType, int httpStatusCode, Throwable throwable) {
        super(visit, eventType, httpStatusCode, throwable);
    }

    public Object getPayload() {
        return payload;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
