/*
 * Drives a waiting room: it starts the visit once, turns the SDK's start-visit events into calls
 * on the screen (provider entered, visit ended, queue count, chat, suggested or manual transfer)
 * and carries out the screen's requests (cancel, text alerts, accepting a transfer). Outcomes that
 * arrive while no screen is attached are kept and handed over on the next attach.
 */
package com.telterel.mobile.amwell.visit;

import android.content.Intent;
import android.os.Bundle;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.ChatItem;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.StartVisitCallback;
import com.taldavo.sdk.manager.VisitTransferCallback;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.R;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter;
import com.telterel.mobile.amwell.app.AlertDialogResult;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;
import com.telterel.mobile.amwell.rx.service.VisitService;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import io.reactivex.Observable;

/**
 * Base presenter of the waiting room screens.
 */
public abstract class BaseWaitingRoomPresenter<A extends BaseWaitingRoomActivity>
        extends BaseSampleNucleusRxPresenter<A> {

    private static final String LOG_TAG = BaseWaitingRoomPresenter.class.getName();
    /**
     * Ids under which onCreate registers the two restartable requests. cancelVisit and
     * setupWaitingRoomAlerts start them, and their handlers stop them by the same id.
     */
    private static final int CANCEL_VISIT = 1131;
    private static final int SETUP_WAITING_ROOM_ALERTS = 1132;

    @Inject
    VisitService visitService;

    /**
     * The visit being waited for, set through setVisit. The start, cancel and alerts requests all
     * read it when they run, so it must be set before any of them starts.
     */
    Visit visit;
    Intent visitFinishedIntent;
    String chatMessage;
    boolean dontSuggestTransferAgain;
    boolean started;
    /**
     * The visit offered for transfer. It is set by a suggested transfer, by a visit that ended
     * with a decline-and-transfer, or by the transfer callback. Each accept method clears it and
     * falls back to visit when it is null.
     */
    Visit transferVisit;
    /**
     * Chat items accumulate here across every chat report; getChatItems returns this same list,
     * not a copy.
     */
    final List<ChatItem> chatItems = new ArrayList<>();
    int waitingRoomCount;
    String providerName;
    /**
     * Stored by setupWaitingRoomAlerts before it starts the request, because the request factory
     * reads the field only when go() runs.
     */
    boolean textAlerts;

    /**
     * Outcomes of the start-visit callback that arrived while no screen was attached; onTakeView
     * hands over at most one of them per attach. hasPendingEnd is a separate flag because an end
     * reason may itself be null.
     */
    private Intent pendingVisitIntent;
    private String pendingEndReason;
    private boolean hasPendingEnd;

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        // restartableLatestCache keeps the latest result and delivers it when a view is attached,
        // so a cancel that completes during a screen recreation still reaches the new screen.
        restartableLatestCache(CANCEL_VISIT,
                new SampleRequestFactory<SDKResponse<Void, SDKError>>(CANCEL_VISIT) {
                    @Override
                    public Observable<SDKResponse<Void, SDKError>> go() {
                        return visitService.cancelVisit(visit);
                    }
                },
                (view, response) -> {
                    // Stopping the restartable on either outcome keeps the cached result from
                    // being delivered again on the next attach.
                    stop(CANCEL_VISIT);
                    // An error inside the response and a thrown failure both end in
                    // setFailedToCancel. Only an error-free response counts as cancelled by the
                    // consumer.
                    if (response.getError() != null) {
                        view.setFailedToCancel();
                    } else {
                        view.setConsumerCancel();
                    }
                },
                (view, throwable) -> {
                    stop(CANCEL_VISIT);
                    view.setFailedToCancel();
                });

        restartableLatestCache(SETUP_WAITING_ROOM_ALERTS,
                new SampleRequestFactory<SDKValidatedResponse<Void, SDKError>>(SETUP_WAITING_ROOM_ALERTS) {
                    @Override
                    public Observable<SDKValidatedResponse<Void, SDKError>> go() {
                        // When the visit carries no consumer, the request is made with a null
                        // phone number.
                        return visitService.setupWaitingRoomAlerts(visit,
                                visit.getConsumer() != null ? visit.getConsumer().getPhone() : null, textAlerts, false);
                    }
                },
                new SampleResponseBiConsumer<Void, SDKError, SDKValidatedResponse<Void, SDKError>>(SETUP_WAITING_ROOM_ALERTS) {
                    @Override
                    public void onSuccess(A view, Void response) {
                        stop(SETUP_WAITING_ROOM_ALERTS);
                    }
                },
                new SampleFailureBiConsumer(SETUP_WAITING_ROOM_ALERTS));
    }

    @Override
    public void onTakeView(A view) {
        super.onTakeView(view);
        // The provider-entered intent wins when both outcomes are pending, and the end reason
        // waits for a later attach. Example: the provider enters and then the visit ends, both
        // while no screen is attached. The first attach gets setVisitIntent and the next one gets
        // setEndReason.
        if (pendingVisitIntent != null) {
            Intent intent = pendingVisitIntent;
            // Cleared before the hand-over so that a later attach cannot deliver the same intent
            // twice.
            pendingVisitIntent = null;
            view.setVisitIntent(intent);
        } else if (hasPendingEnd) {
            hasPendingEnd = false;
            view.setEndReason(pendingEndReason);
        }
    }

    public void setVisit(Visit visit) {
        this.visit = visit;
        // providerName changes only when an assigned provider is present; a null visit, or one
        // without a provider, keeps the previous name.
        if (visit != null && visit.getAssignedProvider() != null) {
            providerName = visit.getAssignedProvider().getFullName();
        }
    }

    public void setVisitFinishedIntent(Intent visitFinishedIntent) {
        this.visitFinishedIntent = visitFinishedIntent;
    }

    public String getProviderName() {
        return providerName;
    }

    public List<ChatItem> getChatItems() {
        return chatItems;
    }

    public PracticeProvidersManager getPracticeProvidersManager() {
        return awsdk.getPracticeProvidersManager();
    }

    /**
     * Starts the visit; its events arrive at the start-visit callback below.
     */
    void startVisit() {
        started = true;
        // Every event of the visit arrives on this callback, possibly while no screen is attached,
        // so each handler looks up the current view.
        visitService.startVisit(visit, null, visitFinishedIntent, new StartVisitCallback() {
            @Override
            public void onProviderEntered(Intent intent) {
                A view = getView();
                if (view != null) {
                    view.setVisitIntent(intent);
                } else {
                    pendingVisitIntent = intent;
                }
            }

            @Override
            public void onStartVisitEnded(String endReason) {
                // A visit that ended with a decline-and-transfer is not reported as ended. The
                // screen gets the transfer offer for the current visit instead, and no end reason
                // is stored.
                if (visit.getDeclineAndTransfer() != null) {
                    setTransferVisit(visit);
                    return;
                }
                A view = getView();
                if (view != null) {
                    view.setEndReason(endReason);
                } else {
                    // The flag is set even when endReason is null, so a null reason is still
                    // handed over by onTakeView.
                    hasPendingEnd = true;
                    pendingEndReason = endReason;
                }
            }

            @Override
            public void onPatientsAheadOfYouCountChanged(int patientsAheadOfYou) {
                // The count is stored before it is displayed; setWaitingRoomCount drops it
                // silently when there is no view or no assigned provider.
                waitingRoomCount = patientsAheadOfYou;
                setWaitingRoomCount(waitingRoomCount, providerName);
            }

            @Override
            public void onSuggestedTransfer() {
                setTransferVisit(visit);
            }

            @Override
            public void onSuggestFindFirstAvailable() {
                logger.d(LOG_TAG, "find first available suggested");
            }

            @Override
            public void onChat(ChatReport chatReport) {
                setChatReport(chatReport);
            }

            @Override
            public void onPollFailure(Throwable throwable) {
                logger.d(LOG_TAG, "waiting room poll failed: " + throwable);
            }

            @Override
            public void onVideoCallbackUpdate(String status) {
                logger.d(LOG_TAG, "video callback " + status);
            }

            @Override
            public void onValidationFailure(Map<String, String> validationMessages) {
                // A validation failure and onFailure end the same way, with the
                // waiting_room_failed message. Nothing is kept when no view is attached.
                setTerminalFailure(R.string.waiting_room_failed);
            }

            @Override
            public void onResponse(Void aVoid, SDKError sdkError) {
                A view = getView();
                // Unlike the end reason, a response that arrives with no screen attached is
                // dropped, not kept for the next attach.
                if (view == null) {
                    return;
                }
                if (sdkError == null) {
                    // The visit costs money and no payment method is on file.
                    handlePaymentAuthError();
                } else if (sdkError.getHttpResponseCode() == HttpURLConnection.HTTP_PAYMENT_REQUIRED) {
                    // The charge was not authorised: the error is shown, and its dismissal
                    // (FINISH) comes back through handlePaymentAuthError.
                    MainApplication.getActivityComponent().sampleUtils()
                            .handleError(view, sdkError, AlertDialogResult.Action.FINISH);
                } else {
                    view.setError(sdkError);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                setTerminalFailure(R.string.waiting_room_failed);
            }
        });
    }

    private void setTerminalFailure(int explanation) {
        A view = getView();
        if (view != null) {
            view.setTerminalFailure(explanation);
        }
    }

    void setChatReport(ChatReport chatReport) {
        // Items are appended even when no view is attached, so getChatItems still returns them
        // once a screen is back. Two reports give one list holding both reports' items in order.
        chatItems.addAll(chatReport.getChatItems());
        A view = getView();
        if (view != null) {
            view.showChat();
            view.setHasNewChatItems();
        }
    }

    void setChatItems(List<ChatItem> chatItems) {
        A view = getView();
        // Only opens the chat, and only for a non-empty list; the passed items are not added to
        // chatItems.
        if (view != null && !chatItems.isEmpty()) {
            view.showChat();
        }
    }

    void setTransferVisit(Visit transferVisit) {
        // Stored even with no screen attached, so the accept methods can still use it. onTakeView
        // does not hand it to a newly attached screen.
        this.transferVisit = transferVisit;
        A view = getView();
        if (view != null) {
            view.setTransferVisit(transferVisit);
        }
    }

    void setCallbackNumber() {
        A view = getView();
        if (view != null) {
            view.setCallbackNumber(null);
        }
    }

    void setProvider() {
        A view = getView();
        if (view != null && visit != null && visit.getAssignedProvider() != null) {
            view.setProvider(visit.getAssignedProvider());
        }
    }

    /**
     * Shows the queue count with the assigned provider's availability.
     */
    void setWaitingRoomCount(int count, String providerName) {
        A view = getView();
        // Returns before logging when there is no view or no assigned provider, so nothing is
        // shown or logged.
        if (view == null || visit == null || visit.getAssignedProvider() == null) {
            return;
        }
        logger.d(LOG_TAG, count + " waiting for " + providerName);
        // String.valueOf turns the provider's visibility into text; the providerName argument is
        // used only for the log line.
        view.setWaitingRoomCount(count, String.valueOf(visit.getAssignedProvider().getVisibility()));
    }

    public void cancelVisit() {
        start(CANCEL_VISIT);
    }

    public void setupWaitingRoomAlerts(boolean textAlerts) {
        this.textAlerts = textAlerts;
        start(SETUP_WAITING_ROOM_ALERTS);
    }

    public void handlePaymentAuthError() {
        A view = getView();
        if (view != null) {
            view.showPaymentAuthError();
        }
    }

    public void setAcceptSuggestedTransfer() {
        // Falls back to visit when no transfer was offered. transferVisit is cleared before the
        // call, so a second accept without a new offer acts on visit.
        Visit suggested = transferVisit != null ? transferVisit : visit;
        transferVisit = null;
        visitService.acceptSuggestedTransfer(suggested, transferCallback);
    }

    public void setAcceptDeclineAndTransfer() {
        Visit declined = transferVisit != null ? transferVisit : visit;
        transferVisit = null;
        visitService.acceptDeclineAndTransfer(declined, transferCallback);
    }

    public abstract void setDeclineSuggestedTransfer(boolean dontSuggestTransferAgain);

    private void transferFailed() {
        A view = getView();
        if (view != null) {
            view.displayTransferFailed(providerName);
        }
    }

    /**
     * One callback serves both accept methods. A new visit becomes the next transfer offer. An
     * unavailable provider, a new visit context, a validation failure or a thrown failure all show
     * displayTransferFailed with providerName.
     */
    private final VisitTransferCallback transferCallback = new VisitTransferCallback() {
        @Override
        public void onVisitTransfer(Visit visit) {
            setTransferVisit(visit);
        }

        @Override
        public void onProviderUnavailable() {
            transferFailed();
        }

        @Override
        public void onNewVisitContext(VisitContext visitContext) {
            transferFailed();
        }

        @Override
        public void onStartNewVisit(Visit visit) {
            // The new visit goes to the screen; with no screen attached it is dropped.
            A view = getView();
            if (view != null) {
                view.startNewVisit(visit);
            }
        }

        @Override
        public void onValidationFailure(Map<String, String> validationMessages) {
            transferFailed();
        }

        @Override
        public void onResponse(Void aVoid, SDKError sdkError) {
            A view = getView();
            if (sdkError != null && view != null) {
                view.setError(sdkError);
            }
        }

        @Override
        public void onFailure(Throwable throwable) {
            transferFailed();
        }
    };
}
