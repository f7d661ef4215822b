/*
 * Publishes the chat report a sent chat message answers with, as the payload of an update of the
 * visit poller.
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.entity.wrapper.ChatReportWrapper;
import com.taldavo.sdk.internal.visit.poll.VisitPoller;

public class ChatMessageCallback extends VoidCallback<ChatReportWrapper> {

    private final VisitPoller visitPoller;

    public ChatMessageCallback(VisitPoller poller, int eventType, String methodName) {
        super(poller, eventType, methodName);
        this.visitPoller = poller;
    }

    @Override
    protected void onSuccess(ChatReportWrapper body, int httpStatusCode) {
        visitPoller.emitUpdate(body != null ? body.getPayload() : null, eventType);
    }
}
