/*
 * Drives the waiting room screen for a visit. onCreate registers two restartable requests, one
 * that sends a chat message and one that declines a suggested transfer. setChatMessage and
 * setDeclineSuggestedTransfer store their input in inherited fields and then start the matching
 * request. The request factories read visit, chatMessage and dontSuggestTransferAgain when they
 * run, so those fields must be set before start. When the activity attaches, onTakeView either
 * starts the visit or re-shows a pending transfer, then pushes chat items, callback number,
 * provider and queue count to it again.
 */
package com.telterel.mobile.amwell.visit;

import android.os.Bundle;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter;
import com.telterel.mobile.amwell.rx.SDKResponse;

import io.reactivex.Observable;

public class WaitingRoomPresenter extends BaseWaitingRoomPresenter<WaitingRoomActivity> {

    @SuppressWarnings("unused")
    private static String LOG_TAG = WaitingRoomPresenter.class.getName();
    /**
     * Each id keys its own restartable request, so the two values must differ.
     */
    private static final int ADD_CHAT_ITEM = 1134;
    private static final int DECLINE_SUGGESTED_TRANSFER = 1133;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // restartableLatestCache keeps the latest result and delivers it once a view is attached,
        // so a reply that arrives while the activity is being recreated still reaches it.
        restartableLatestCache(ADD_CHAT_ITEM,
                new SampleRequestFactory<SDKResponse<ChatReport, SDKError>>(ADD_CHAT_ITEM) {
                    @Override
                    public Observable<SDKResponse<ChatReport, SDKError>> go() {
                        return visitService.sendChat(visit, chatMessage);
                    }
                },
                new SampleResponseBiConsumer<ChatReport, SDKError, SDKResponse<ChatReport, SDKError>>(ADD_CHAT_ITEM) {
                    @Override
                    public void onSuccess(WaitingRoomActivity view, ChatReport response) {
                        // Clearing the message and stopping the restartable prevents a later
                        // restart from sending the same chat again or replaying this result.
                        chatMessage = null;
                        stop(ADD_CHAT_ITEM);
                        setChatReport(response);
                    }
                },
                new SampleFailureBiConsumer(ADD_CHAT_ITEM)
        );

        restartableLatestCache(DECLINE_SUGGESTED_TRANSFER,
                new SampleRequestFactory<SDKResponse<Void, SDKError>>(DECLINE_SUGGESTED_TRANSFER) {
                    @Override
                    public Observable<SDKResponse<Void, SDKError>> go() {
                        return visitService.declineTransfer(visit, dontSuggestTransferAgain);
                    }
                },
                new SampleResponseBiConsumer<Void, SDKError, SDKResponse<Void, SDKError>>(DECLINE_SUGGESTED_TRANSFER) {
                    // There is nothing to show on success, because setDeclineSuggestedTransfer has
                    // already cleared the pending transfer.
                    @Override
                    public void onSuccess(WaitingRoomActivity view, Void response) {
                    }
                },
                new SampleFailureBiConsumer(DECLINE_SUGGESTED_TRANSFER)
        );
    }

    @Override
    protected void injectPresenter() {
        MainApplication.getPresenterComponent().inject(this);
    }

    @Override
    public void onTakeView(WaitingRoomActivity view) {
        super.onTakeView(view);

        // Only the first attach starts the visit. A later attach, such as after rotation, re-shows
        // a transfer still awaiting an answer.
        if (!started) {
            startVisit();
        } else if (transferVisit != null) {
            setTransferVisit(transferVisit);
        }

        setChatItems(chatItems);

        setCallbackNumber();
        setProvider();
        setWaitingRoomCount(waitingRoomCount, providerName);
    }

    @Override
    public void setDeclineSuggestedTransfer(boolean dontSuggestTransferAgain) {
        // transferVisit is cleared before the request starts, so a reattach during the decline
        // does not show the transfer dialog again.
        this.transferVisit = null;
        this.dontSuggestTransferAgain = dontSuggestTransferAgain;
        start(DECLINE_SUGGESTED_TRANSFER);
    }

    public void setChatMessage(String chatMessage) {
        this.chatMessage = chatMessage;
        start(ADD_CHAT_ITEM);
    }
}
