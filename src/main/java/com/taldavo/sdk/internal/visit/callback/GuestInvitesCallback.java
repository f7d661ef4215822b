/*
 * Publishes the visit's guest invitations as the payload of an update of the visit poller.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.entity.wrapper.GuestInvitesWrapper;
import com.taldavo.sdk.internal.visit.poll.VisitPoller;

public class GuestInvitesCallback extends VoidCallback<GuestInvitesWrapper> {

    private final VisitPoller visitPoller;

    public GuestInvitesCallback(VisitPoller poller, int eventType, String methodName) {
        super(poller, eventType, methodName);
        this.visitPoller = poller;
    }

    @Override
    protected void onSuccess(GuestInvitesWrapper body, int httpStatusCode) {
        visitPoller.emitUpdate(body != null ? body.getPayload() : null, eventType);
    }
}
