/*
 * Reports a visit console request that answers with the poller's entity: the entity becomes the
 * poller's current one and is published with the request's event type.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper;
import com.taldavo.sdk.internal.visit.poll.BaseVisitPoller;

public class WrapperCallback<W extends RestResponseWrapper<V>, V extends AbsIdEntity> extends VoidCallback<W> {

    private final BaseVisitPoller<?, W, V> entityPoller;

    public WrapperCallback(BaseVisitPoller<?, W, V> poller, int eventType, String methodName) {
        super(poller, eventType, methodName);
        this.entityPoller = poller;
    }

    @Override
    protected void onSuccess(W body, int httpStatusCode) {
        if (body != null && body.getPayload() != null) {
            entityPoller.updateEntityAt(body.getPayload(), eventType);
        } else {
            super.onSuccess(body, httpStatusCode);
        }
    }
}
