/*
 * Exposes the visit manager's calls as Observables: finding and cancelling visits, visit contexts,
 * building a visit, coupons, matchmaking, chat, transfers and waiting-room alerts. One-shot calls
 * emit one SDKResponse and complete. Matchmaking emits one SDKMatchmakerResponse per matchmaker
 * event and completes when the matchmaker has no more to say. Calls whose callbacks report several
 * different events over time (starting a visit, accepting a transfer, IVR monitoring) are passed
 * through with the caller's callback.
 */
package com.telterel.mobile.amwell.rx.service;

import android.content.Intent;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.manager.IVRCallback;
import com.taldavo.sdk.manager.MatchmakerCallback;
import com.taldavo.sdk.manager.StartVisitCallback;
import com.taldavo.sdk.manager.VisitManager;
import com.taldavo.sdk.manager.VisitTransferCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKValidatedCallback;
import com.telterel.mobile.amwell.rx.SDKMatchmakerResponse;
import com.telterel.mobile.amwell.rx.SDKResponse;
import com.telterel.mobile.amwell.rx.SDKValidatedResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Map;

/**
 * A service providing Rx based methods of invoking the operations of the {@link VisitManager}.
 */
public class VisitService extends BaseObservableService<VisitManager> {

    public VisitService(final AWSDK awsdk) {
        super(awsdk);
    }

    @Override
    protected VisitManager getManager(final AWSDK awsdk) {
        // Called inside each subscription lambda, so the visit manager is fetched from the SDK per
        // subscription.
        return awsdk.getVisitManager();
    }

    /**
     * Deferred like every Observable here: nothing reaches the SDK until subscription, and each
     * subscription repeats the call.
     */
    public Observable<SDKResponse<Visit, SDKError>> findActiveVisit(final Consumer consumer) {
        return Observable.create(emitter -> getManager().findActiveVisit(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Asks for a visit context from a practice's first-available configuration; the overload below
     * asks for one from a chosen provider instead.
     */
    public Observable<SDKResponse<VisitContext, SDKError>> getVisitContext(final Consumer consumer,
            final FirstAvailableConfiguration firstAvailableConfiguration) {
        return Observable.create(emitter -> getManager().getVisitContext(consumer, firstAvailableConfiguration,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<VisitContext, SDKError>> getVisitContext(final Consumer consumer,
                                                                          final ProviderInfo providerInfo) {
        return Observable.create(emitter -> getManager().getVisitContext(consumer, providerInfo,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * Synchronous: the messages of the fields that fail validation are put into the given map.
     */
    public void validateVisitContext(final VisitContext visitContext, final Map<String, String> validationMessages) {
        // Not deferred: this runs on the calling thread at once. The caller creates and owns the
        // map and reads it after the call returns.
        getManager().validateVisitContext(visitContext, validationMessages);
    }

    public Observable<SDKResponse<Intent, SDKError>> generateIntentForInProgressVisit(final Visit visit,
                                                                                     final Intent returnIntent) {
        // The return intent is passed to the SDK untouched.
        return Observable.create(emitter -> getManager().generateIntentForInProgressVisit(visit, returnIntent,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Void, SDKError>> cancelVisit(final Visit visit) {
        return Observable.create(emitter -> getManager().cancelVisit(visit,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Void, SDKError>> applyCouponCode(final Visit visit, final String couponCode) {
        return Observable.create(emitter -> getManager().applyCouponCode(visit, couponCode,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * The raw ObservableEmitter cast skips the compiler's check of the item type, which is
     * declared as SDKValidatedResponse<Visit, SDKError>.
     */
    public Observable<SDKValidatedResponse<Visit, SDKError>> buildVisit(final VisitContext visitContext) {
        return Observable.create(emitter -> getManager().buildVisit(visitContext,
                new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    /**
     * Emits one response per matchmaker event: a found provider, the provider list exhausted or the
     * request gone (the last two end the stream), or an SDK error.
     */
    public Observable<SDKMatchmakerResponse> startMatchmaking(final Visit visit) {
        // A new MatchmakerCallback is created per subscription, so each subscriber starts its own
        // matchmaking request; disposing the stream sets no cancel hook, and cancelMatchmaking
        // must be called separately.
        return Observable.create(emitter -> getManager().startMatchmaking(visit, new MatchmakerCallback() {
            @Override
            public void onProviderFound(Provider provider) {
                // With both flags false and a provider set, the item marks a found provider;
                // completion follows straight after it.
                emitter.onNext(new SDKMatchmakerResponse(provider, null, false, false));
                emitter.onComplete();
            }

            @Override
            public void onProviderListExhausted() {
                // The third constructor flag set to true marks the provider list as exhausted.
                emitter.onNext(new SDKMatchmakerResponse(null, null, true, false));
                emitter.onComplete();
            }

            @Override
            public void onRequestGone() {
                // The fourth constructor flag set to true marks the request as gone.
                emitter.onNext(new SDKMatchmakerResponse(null, null, false, true));
                emitter.onComplete();
            }

            @Override
            public void onResponse(Void aVoid, SDKError sdkError) {
                // A null error means the request started, so nothing is emitted and the stream
                // stays open for the later matchmaker events; only a non-null error becomes an
                // item.
                if (sdkError != null) {
                    emitter.onNext(new SDKMatchmakerResponse(null, sdkError, false, false));
                    emitter.onComplete();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Checked because RxJava 2 passes an error that arrives after disposal to its
                // global error handler instead of dropping it.
                if (!emitter.isDisposed()) {
                    emitter.onError(throwable);
                }
            }
        }));
    }

    public Observable<SDKResponse<Void, SDKError>> cancelMatchmaking(final Visit visit) {
        // This uses its own deferred Observable, so the cancel happens only when this one is
        // subscribed.
        return Observable.create(emitter -> getManager().cancelMatchmaking(visit,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<ChatReport, SDKError>> sendChat(final Visit visit, final String message) {
        // Maps to the SDK's addChatMessage; the item carries the ChatReport the SDK returns.
        return Observable.create(emitter -> getManager().addChatMessage(visit, message,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<Void, SDKError>> declineTransfer(final Visit visit, final boolean dontSuggestAgain) {
        // dontSuggestAgain is passed through as given.
        return Observable.create(emitter -> getManager().declineTransfer(visit, dontSuggestAgain,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKValidatedResponse<Void, SDKError>> setupWaitingRoomAlerts(final Visit visit,
            final String phoneNumber, final boolean sendTextAlert, final boolean sendEmailAlert) {
        // Validated like buildVisit, with the same raw emitter cast; the phone number goes to the
        // SDK unchecked here.
        return Observable.create(emitter -> getManager().setupWaitingRoomAlerts(visit, phoneNumber, sendTextAlert,
                sendEmailAlert, new ObservableEmitterSDKValidatedCallback<>((ObservableEmitter) emitter, log)));
    }

    public void startVisit(final Visit visit, final Address location, final Intent visitFinishedIntent,
                           final StartVisitCallback callback) {
        // Not wrapped in an Observable: the call happens immediately on the calling thread, and
        // the caller's StartVisitCallback receives every visit event directly.
        getManager().startVisit(visit, location, visitFinishedIntent, callback);
    }

    public void acceptSuggestedTransfer(final Visit visit, final VisitTransferCallback callback) {
        // Runs at once, and the caller's VisitTransferCallback gets the transfer events directly.
        getManager().acceptSuggestedTransfer(visit, callback);
    }

    public void acceptDeclineAndTransfer(final Visit visit, final VisitTransferCallback callback) {
        // Runs at once, the same as acceptSuggestedTransfer, but for the decline-and-transfer
        // path.
        getManager().acceptDeclineAndTransfer(visit, callback);
    }

    public void monitorIVRStatus(final Visit visit, final IVRCallback callback) {
        // Runs at once, and status updates go straight to the caller's IVRCallback for as long as
        // the SDK reports them.
        getManager().monitorIVRStatus(visit, callback);
    }

    public Observable<SDKResponse<Void, SDKError>> cancelIVR(final Visit visit) {
        // Deferred until subscription, with one SDKResponse per subscription.
        return Observable.create(emitter -> getManager().cancelIVR(visit,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }
}
