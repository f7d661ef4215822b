/*
 * Runs a consumer's visit against a remote REST service. It builds a visit from a context or speed
 * pass, waits for its cost, starts it and watches it until a provider joins or it ends. It also
 * covers matchmaking, IVR phone callbacks, guest video conferences, transfers, chat, ratings and
 * reports. Most public methods validate the auth header and required links with RequestValidator,
 * resolve a VisitAPI from the link URL and enqueue a Retrofit call whose ApiCallback passes
 * results to the caller's SDKCallback. Polling uses RxJava interval streams on the AsyncTask
 * thread pool and delivers on the main thread. The Disposables and last-seen fields are shared
 * instance state, so only one poll of each kind is tracked at a time, and the cancel helpers
 * dispose and reset them.
 */
package com.taldavo.sdk.internal.manager;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.util.Pair;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.R;
import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.SDKLocalDate;
import com.taldavo.sdk.entity.billing.PaymentMethod;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.entity.legal.LegalText;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.VideoCallback;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitCost;
import com.taldavo.sdk.entity.visit.VisitSummary;
import com.taldavo.sdk.entity.visit.VisitTransfer;
import com.taldavo.sdk.exception.ReadPhoneStateDisabledException;
import com.taldavo.sdk.exception.UnsupportedVideoPlatformException;
import com.taldavo.sdk.exception.VisitAlreadyStartedException;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.SDKLaunchParamsImpl;
import com.taldavo.sdk.internal.entity.consumer.ConsumerImpl;
import com.taldavo.sdk.internal.entity.consumer.VisitSearchRequestImpl;
import com.taldavo.sdk.internal.entity.legal.LegalTextImpl;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakingStatus;
import com.taldavo.sdk.internal.entity.practice.FirstAvailableConfigurationImpl;
import com.taldavo.sdk.internal.entity.practice.PracticeImpl;
import com.taldavo.sdk.internal.entity.provider.ProviderImpl;
import com.taldavo.sdk.internal.entity.visit.ConsumerFeedbackQuestionImpl;
import com.taldavo.sdk.internal.entity.visit.SpeedPassImpl;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VisitConsumer;
import com.taldavo.sdk.internal.entity.visit.VisitContextImpl;
import com.taldavo.sdk.internal.entity.visit.VisitCostImpl;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.visit.VisitTransferImpl;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.RequestValidator.DateRangeRule;
import com.taldavo.sdk.internal.util.RequestValidator.IntentRule;
import com.taldavo.sdk.internal.util.RequestValidator.LinkCheck;
import com.taldavo.sdk.internal.util.RequestValidator.NamedConditionRule;
import com.taldavo.sdk.internal.util.RequestValidator.RequestRule;
import com.taldavo.sdk.manager.IVRCallback;
import com.taldavo.sdk.manager.MatchmakerCallback;
import com.taldavo.sdk.manager.SDKCallback;
import com.taldavo.sdk.manager.SDKValidatedCallback;
import com.taldavo.sdk.manager.StartConferenceCallback;
import com.taldavo.sdk.manager.StartVisitCallback;
import com.taldavo.sdk.manager.VisitManager;
import com.taldavo.sdk.manager.VisitTransferCallback;
import com.taldavo.sdk.util.DispositionUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>Implementation of {@link VisitManager}.</p>
 *
 */
public class VisitManagerImpl extends BaseManager implements VisitManager {

    /**
     * Log tag for every message from this class; it is taken from the VisitManager interface name,
     * not from this implementation class.
     */
    private static final String logTag = VisitManager.class.getName();
    /**
     * Matchmaker statuses in which isStatusChanged also counts a change of provider as a change,
     * even when the status string repeats between polls.
     */
    private static final String[] matchmakerWaitingStatuses = new String[]{"AWAITING_CONTACT_PERMISSION", "CONTACTING_PROVIDER",
            "PROVIDER_ACCEPTED", "PROVIDER_LIST_EXHAUSTED"};

    /**
     * Subscription of the cost poll started by pollVisitCost; null when none is running, and
     * replaced only after cancelVisitCostPolling disposes the old one.
     */
    private Disposable visitCostPolling = null;
    /**
     * Subscription of the visit status poll. startVisit rejects a second start while it is live,
     * so only one visit is watched per manager.
     */
    private Disposable visitStatusPolling = null;

    /**
     * Waiting-room count last reported to the callback. Null forces the first poll to report, and
     * cancelVisitPolling resets it for the next visit.
     */
    private Integer lastPatientsAhead;
    /**
     * Disposition seen on the previous status poll; used only to log changes, and cleared by
     * cancelVisitPolling.
     */
    private String lastDisposition = null;
    /**
     * Subscription of the matchmaker status poll started by pollMatchmaking and ended by
     * cancelMatchmakerPolling.
     */
    private Disposable matchmakerPolling = null;
    /**
     * Status and provider from the last matchmaker poll that isStatusChanged accepted; they are
     * updated only when that check returns true, and cancelMatchmakerPolling clears them.
     */
    private String lastMatchmakerStatus = null;
    private Provider lastMatchmakerProvider = null;
    /**
     * Subscription of the guest video participant poll; disposed once the conference starts, ends
     * or is cancelled, or by abandon.
     */
    private Disposable videoParticipantPolling = null;
    /**
     * Subscription of the IVR poll from monitorIVRStatus; disposed by cancelIVR or when
     * handleIvrStatus sees a final status.
     */
    private Disposable ivrPolling = null;
    /**
     * Compared by notifyIvrUpdate against each polled IVR status; cleared by cancelIvrPolling.
     */
    private String lastIvrStatus;
    /**
     * Set by handleVideoCallbackUpdate after it reports one video callback update, so at most one
     * update is reported per visit; cancelVisitPolling clears it.
     */
    public boolean videoCallbackHandled = false;

    /**
     * Last transfer provider already handled by the status poll or by a 409 answer to an accepted
     * transfer. It stops the same suggestion from firing onSuggestedTransfer on every tick, and
     * cancelVisitPolling clears it.
     */
    @Nullable
    private ProviderImpl lastTransferProvider = null;

    /**
     * Last chat ordinal taken from a polled chat report. It is sent with every status and IVR poll
     * and with addChatMessage. It stays null until a chat report with items arrives, and
     * ChatInitiatedRule rejects messages while it is null.
     */
    @Nullable
    private Long lastChatOrdinal = null;

    /**
     * Callback of the status poll, kept when a transfer is found so acceptTransfer can restart
     * polling with it after a failed transfer; cleared when a provider connects.
     */
    @Nullable
    private StartVisitCallback startVisitCallback;

    /**
     * Return intent kept together with startVisitCallback for the same polling restart in
     * acceptTransfer.
     */
    @Nullable
    private Intent startVisitIntent;

    /**
     * Flag to ensure the Find First Available suggestion is only prompted once
     */
    private boolean suggestionPrompted = false;

    /**
     * Phone visits keep polling after the provider connects, so this flag keeps onProviderEntered
     * from firing again on later ticks; cancelVisitPolling clears it.
     */
    private boolean phoneVisitConnected;

    /**
     * Hands the SDK instance to BaseManager; getSdk(), apiFactory and endpointHelper used below
     * come from that base.
     */
    public VisitManagerImpl(AWSDK sdkInstance) {
        super(sdkInstance);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#abandonCurrentVisit()
     */
    @Override
    public void abandonCurrentVisit() {
        // Only local polling is stopped; no request tells the server, and the IVR poll is left
        // running.
        Logger.notice(logTag, "abandoning current visit");
        //just cancel the polling
        cancelMatchmakerPolling();
        cancelVideoParticipantPolling();
        cancelVisitCostPolling();
        cancelVisitPolling();
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#abandonGuestConference()
     */
    @Override
    public void abandonGuestConference() {
        // Stops only the participant poll; the server is not told that the guest left.
        cancelVideoParticipantPolling();
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#acceptDeclineAndTransfer(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.VisitTransferCallback)
     */
    @Override
    public void acceptDeclineAndTransfer(Visit visit, VisitTransferCallback callback) {
        Logger.info(logTag, "Accepting Decline and Transfer");
        // Any transfer type other than 20 selects the decline-and-transfer path in acceptTransfer,
        // TransferableRule and fetchTransferVisitContext, so 10 here uses the visit's
        // decline-and-transfer object.
        acceptTransfer(visit, callback, 10);
    }
    
    /**
     * Accept Find First Available Transfer visit suggestion.
     */
    @Override
    public void acceptFindFirstAvailableTransferVisitSuggestion(Visit v, SDKCallback<Void, SDKError> callback) {
        // Resolves the accept link, checks it with the auth header, then posts the visit's
        // encrypted id to it; the result carries no payload.
        VisitImpl visit = (VisitImpl) v;
        String baseUrl = visit.getLink("acceptAskMeTransferVisitSuggestion").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "acceptAskMeTransferVisitSuggestion"));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.acceptFindFirstAvailableTransferVisitSuggestion(authHeader, getEndpointUrl(baseUrl), visit.getEntityId().getEncryptedId())
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#acceptPostVisitTransfer(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.VisitTransferCallback)
     */
    @Override
    public void acceptPostVisitTransfer(Visit visit, VisitTransferCallback callback) {
        Logger.info(logTag, "Accepting Post Visit Transfer");
        // Once the visit is over, no status poll has built the transfer objects, so
        // prepareTransfers creates them from the visit's provider fields before TransferableRule
        // checks for the decline-and-transfer object.
        VisitImpl visitImpl = (VisitImpl) visit;
        prepareTransfers(visitImpl);
        acceptTransfer(visit, callback, 10);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#acceptSuggestedTransfer(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.VisitTransferCallback)
     */
    @Override
    public void acceptSuggestedTransfer(Visit visit, VisitTransferCallback callback) {
        Logger.info(logTag, "Accepting Suggested Transfer");
        // Type 20 selects the suggested transfer, which acceptTransfer first confirms with the
        // server and retries polling on failure.
        acceptTransfer(visit, callback, 20);
    }

    @Override
    public void addChatMessage(Visit v, String message, SDKCallback<ChatReport, SDKError> callback) {
        Logger.info(logTag, "addChatMessage started");
        VisitImpl visit = (VisitImpl) v;
        String baseUrl = visit.getLink("addChatMessage").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        // ChatInitiatedRule fails while lastChatOrdinal is null, so a message can only be sent
        // after the status poll has delivered a chat report; the ordinal tells the server what the
        // client has seen.
        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "addChatMessage"), new ChatInitiatedRule(lastChatOrdinal));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.addChatMessage(authHeader, getEndpointUrl(baseUrl), message, lastChatOrdinal)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#addNpsRating(com.taldavo.sdk.entity.visit.Visit, int, java.lang.String, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void addNpsRating(final Visit v, final Integer npsRating, final String feedback, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "addNpsRating starting");
        final String baseUrl = ((VisitImpl) v).getLink("npsRatings").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        // NpsRatingRule needs a score from 0 to 10. FeedbackTextRule lets feedback be empty only
        // when the score is 7 or more, and any text must be under 525 characters: score 5 with no
        // text fails, score 9 with no text passes, and a 600-character text fails.
        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "npsRatings"),
                new NpsRatingRule("netPromoterScore", npsRating), new FeedbackTextRule("feedback", npsRating, feedback));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.applyNpsRating(authHeader, getEndpointUrl(baseUrl), npsRating, feedback)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#applyCouponCode(com.taldavo.sdk.entity.visit.Visit, java.lang.String, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void applyCouponCode(final Visit v, final String couponCode, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "applyCouponCode starting");
        // Coupons are posted to the visit's cost link; the rules require that no coupon is set yet
        // and that the current cost allows one.
        String baseUrl = ((VisitImpl) v).getLink("cost").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "cost"),
                new NoExistingCouponRule(v), new CouponAllowedRule(v));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.applyCouponCode(authHeader, getEndpointUrl(baseUrl), couponCode).enqueue(new ApiCallback<VisitCostWrapper, SDKErrorImpl>(callback) {

            @Override
            public void onResponse(Call<VisitCostWrapper> call, Response<VisitCostWrapper> response) {
                // On success the returned cost replaces the visit's cost in place, and the caller
                // gets a null result, so it must read the new amount from visit.getVisitCost().
                if (response.isSuccessful()) {
                    //just apply the updated visit cost
                    VisitCostImpl visitCost = response.body().getPayload();
                    ((VisitImpl) v).updateVisitCost(visitCost);
                    callback.onResponse(null, null);
                } else {
                    // Unsuccessful responses go to the base ApiCallback, which was built with the
                    // caller's callback.
                    super.onResponse(call, response);
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#buildVisit(com.taldavo.sdk.entity.visit.VisitContext, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void buildVisit(VisitContext context, SDKValidatedCallback<Visit, SDKError> callback) {
        // An appointment means the visit already exists on the server, so the context is sent as
        // an update; otherwise a new visit is created. Both paths return the visit only after the
        // cost poll finishes.
        Logger.info(logTag, "buildVisit starting");

        //if it has an appointment, it already exists - just update it with the provided content
        if (context.hasAppointment()) {
            Logger.info(logTag, "buildVisit - has appointment - updating");
            updateVisit(context, callback);
        } else {
            Logger.info(logTag, "buildVisit - no appointment - creating");
            createVisit(context, callback);
        }
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#buildVisit(com.taldavo.sdk.entity.visit.SpeedPass, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void buildVisit(SpeedPass speedPass, final SDKValidatedCallback<Visit, SDKError> callback) {
        Logger.info(logTag, "buildVisit with SpeedPass starting");
        // A speed pass is built through the same base buildVisit link as createVisit, sending the
        // VisitRequest stored in the pass.
        final String baseUrl = getSdk().getBaseLink("buildVisit").getUrl();
        final String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));
        // Field problems are gathered into a map and returned through onValidationFailure, in
        // which case no request is sent.
        final Map<String, String> errors = new HashMap<>();
        validateSpeedPass(speedPass, errors);
        if (!errors.isEmpty()) {
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        final SpeedPassImpl speedPassImpl = (SpeedPassImpl) speedPass;
        VisitRequest visitRequest = speedPassImpl.getVisitRequest();
        // The flag is copied from the SDK every time because the request object belongs to the
        // pass and may be reused.
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.createVisit(authHeader, getEndpointUrl(baseUrl), visitRequest)
                .enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                        if (response.isSuccessful()) {
                            VisitImpl visit = response.body().getPayload();
                            // The pass is applied to the returned visit, and the caller is
                            // answered only when pollVisitCost sees FINISHED or FAILED.
                            visit.applySpeedPass(speedPassImpl);
                            pollVisitCost(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#cancelIVR(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void cancelIVR(Visit v, SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "cancelIVR started");
        // Uses the visit's cancelCallback link to withdraw a pending IVR callback.
        String baseUrl = ((VisitImpl) v).getLink("cancelCallback").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "cancelCallback"));
        // IVR polling stops before the request is sent, so it stays stopped even if the cancel
        // request fails.
        cancelIvrPolling();

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.cancelIVR(authHeader, getEndpointUrl(baseUrl)).enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#cancelMatchmaking(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void cancelMatchmaking(Visit visit, SDKCallback<Void, SDKError> callback) {
        // Needs the consumer's matchmaker link and a non-empty on-demand specialty on the visit;
        // the cancel goes to the same URL that started matchmaking.
        VisitImpl visitImpl = (VisitImpl) visit;
        RequestValidator.validate(new LinkCheck(visitImpl.getVisitConsumer(), "matchmaker"),
                new NamedConditionRule("visit.onDemandSpecialty", !TextUtils.isEmpty(visitImpl.getOnDemandSpecialty())));
        cancelMatchmakingRequest(visitImpl.getVisitConsumer().getLink("matchmaker").getUrl(), callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#cancelMatchmaking(com.taldavo.sdk.entity.visit.VisitContext, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void cancelMatchmaking(VisitContext context, SDKCallback<Void, SDKError> callback) {
        // Same as the visit variant, but reads the consumer and specialty from a context, and
        // validation errors name visitContext fields.
        VisitContextImpl contextImpl = (VisitContextImpl) context;
        RequestValidator.validate(new LinkCheck(contextImpl.getVisitConsumer(), "matchmaker"),
                new NamedConditionRule("visitContext.onDemandSpecialty", !TextUtils.isEmpty(contextImpl.getOnDemandSpecialty())));
        cancelMatchmakingRequest(contextImpl.getVisitConsumer().getLink("matchmaker").getUrl(), callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#cancelVisit(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void cancelVisit(final Visit v, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "cancelVisit starting");
        String baseUrl = ((VisitImpl) v).getLink("cancelVisit").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "cancelVisit"));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        // A successful response only means the cancel was accepted; the visit's new disposition
        // shows up on the next status poll.
        visitApi.cancelVisit(authHeader, getEndpointUrl(baseUrl), false).enqueue(new ApiCallback<Void, SDKErrorImpl>(callback) {

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    //a successful cancel response just means submitted successfully
                    //the actual status will be set on the next request
                    Logger.info(logTag, "succesfully submitted cancel request.  check next poll response");
                    callback.onResponse(null, null);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /**
     * Decline Find First Available suggestion.
     *
     * @param visit          Visit for which to decline the offered transfer.
     * @param shouldReport   Whether provider should be reported.
     * @param callback       Success callback
     */
    @Override
    public void declineFindFirstAvailableSuggestion(Visit visit, boolean shouldReport, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "DeclineFindFirstAvailableSuggestion started.");
        // DeclineFfaRule passes only when the visit's transfer mode is ASK_ME_TRANSFER, which the
        // status poll sets when it raises a Find First Available suggestion.
        RequestValidator.validate(new DeclineFfaRule(visit));
        declineTransferSuggestion(visit, shouldReport, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#declineTransfer(com.taldavo.sdk.entity.visit.Visit, boolean, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void declineTransfer(Visit visit, boolean shouldReport, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "DeclineTransfer started.");
        // Both rules require a suggested transfer object on the visit, which the status poll
        // builds when the server names a suggested provider.
        RequestValidator.validate(new TransferableRule(visit, 20), new SuggestedTransferRule(visit));
        declineTransferSuggestion(visit, shouldReport, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#endVisit(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void endVisit(Visit v, SDKCallback<Visit, SDKError> callback) {
        Logger.info(logTag, "endVisit() - starting");
        // Ends the visit through its endVisit link; no LinkCheck is run here, only the auth header
        // rule.
        final VisitImpl visit = (VisitImpl) v;
        final String baseUrl = visit.getLink("endVisit").getUrl();
        final String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.endVisit(authHeader, endpointHelper.getEndpoint(baseUrl))
                .enqueue(new ApiCallback<Void, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            // After the end request succeeds, the visit is fetched again so the
                            // caller gets the server's state, marked with end reason MEMBER_END
                            // and carrying the old cost.
                            fetchEndedVisit(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#findActiveVisit(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void findActiveVisit(Consumer consumer, SDKCallback<Visit, SDKError> callback) {
        Logger.info(logTag, "findActiveVisit starting");
        // Looks up the consumer's active visit through its activeVisit link.
        String baseUrl = ((AbsSDKEntity) consumer).getLink("activeVisit").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.findActiveVisit(authHeader, getEndpointUrl(baseUrl))
                .enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                        if (response.isSuccessful()) {
                            VisitImpl visit = response.body().getPayload();
                            // A found visit passes through pollVisitCost, so the callback fires
                            // only after its cost is calculated; a FAILED calculation yields a
                            // null visit and a COST_CALCULATION_FAILED error.
                            pollVisitCost(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#generateIntentForInProgressVisit(com.taldavo.sdk.entity.visit.Visit, android.content.Intent, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void generateIntentForInProgressVisit(Visit visit, Intent returnIntent, SDKCallback<Intent, SDKError> callback) {
        Logger.info(logTag, "generateIntentForInProgressVisit starting");
        // The launch intent is built before IntentRule runs. Only
        // UnsupportedVideoPlatformException is turned into onFailure; anything thrown by
        // validation reaches the caller directly.
        try {
            Intent launchIntent = getSdk().makeConsumerVisitIntent((VisitImpl) visit, returnIntent);
            RequestValidator.validate(new IntentRule(visit));
            callback.onResponse(launchIntent, null);
        } catch (UnsupportedVideoPlatformException e) {
            callback.onFailure(e);
        }
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#getSpeedPassEligibleEngagement(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.entity.practice.FirstAvailableConfiguration, com.taldavo.sdk.entity.provider.ProviderInfo, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void getSpeedPassEligibleEngagement(Consumer consumer, final FirstAvailableConfiguration ffaConfig, final ProviderInfo provider, final SDKCallback<SpeedPass, SDKError> callback) {
        Logger.info(logTag, "getSpeedPassEligibleEngagement started");
        String baseUrl = ((AbsSDKEntity) consumer).getLink("speedPassEligibility").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));

        // A direct API is used and the full link URL is passed as the endpoint, unlike the
        // getEndpointUrl calls elsewhere.
        VisitAPI visitApi = apiFactory.getDirectApi(baseUrl, VisitAPI.class);
        // A null configuration or provider sends a null id, so either filter may be left out.
        visitApi.getSpeedPassEligibleEngagement(authHeader, baseUrl,
                ffaConfig != null ? ((AbsIdEntity) ffaConfig).getEntityId().getEncryptedId() : null,
                provider != null ? ((AbsIdEntity) provider).getEntityId().getEncryptedId() : null)
                .enqueue(new ApiCallback<SpeedPassWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<SpeedPassWrapper> call, Response<SpeedPassWrapper> response) {
                        if (response.isSuccessful()) {
                            SpeedPassImpl speedPass = response.body().getPayload();
                            // The pass remembers the configuration and provider it was requested
                            // for; the casts accept null because both arguments may be null.
                            speedPass.setFirstAvailableConfiguration((FirstAvailableConfigurationImpl) ffaConfig);
                            speedPass.setSelectedProvider((ProviderImpl) provider);
                            callback.onResponse(speedPass, null);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#getVisitContext(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.entity.provider.ProviderInfo, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void getVisitContext(Consumer c, @Nullable ProviderInfo pi, SDKCallback<VisitContext, SDKError> callback) {
        Logger.info(logTag, "getVisitContext (ProviderInfo) starting");
        // All three getVisitContext overloads pass exactly one of provider, configuration or
        // appointment to fetchVisitContext and leave the other two null.
        fetchVisitContext(c, pi, null, null, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#getVisitContext(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.entity.practice.FirstAvailableConfiguration, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void getVisitContext(Consumer consumer, FirstAvailableConfiguration configuration, SDKCallback<VisitContext, SDKError> callback) {
        Logger.info(logTag, "getVisitContext (FirstAvailableConfiguration) starting");
        fetchVisitContext(consumer, null, configuration, null, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#getVisitContext(com.taldavo.sdk.entity.visit.Appointment, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void getVisitContext(Appointment appointment, SDKCallback<VisitContext, SDKError> callback) {
        Logger.info(logTag, "getVisitContext (Appointment) starting");
        // The consumer comes from the appointment itself, so the context is built for the
        // appointment's own consumer.
        fetchVisitContext(appointment.getConsumer(), null, null, appointment, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#getVisitSummary(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void getVisitSummary(Visit v, SDKCallback<VisitSummary, SDKError> callback) {
        Logger.info(logTag, "getVisitSummary starting");
        VisitImpl visit = (VisitImpl) v;

        // The summary is read from the visit's wrapUp link.
        String baseUrl = visit.getLink("wrapUp").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "wrapUp"));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.getVisitSummary(authHeader, endpointHelper.getEndpoint(baseUrl)).enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#initiateIVRRequestCall(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.entity.provider.ProviderInfo, java.lang.String, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void initiateIVRRequestCall(Consumer consumer, ProviderInfo provider, String callbackNumber, SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "initiateIVRRequestCall started");
        // Uses the SDK-wide ivrRequestCall link and sends the consumer and provider encrypted ids;
        // the callback number is passed through unchecked.
        String baseUrl = getSdk().getBaseLink("ivrRequestCall").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));

        String consumerId = ((AbsIdEntity) consumer).getEntityId().getEncryptedId();
        String providerId = ((AbsIdEntity) provider).getEntityId().getEncryptedId();

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.initiateIVRRequestCall(authHeader, getEndpointUrl(baseUrl), consumerId, providerId, callbackNumber)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#monitorIVRStatus(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.IVRCallback)
     */
    @Override
    public void monitorIVRStatus(final Visit v, final IVRCallback callback) {
        Logger.info(logTag, "startIVRPolling starting");
        // Polls the visit resource itself for IVR state, with the same interval as status polling.
        final String href = ((VisitImpl) v).getHref();
        final String authHeader = getAuthHeader(href);

        RequestValidator.validate(new RequestRule(authHeader));

        int interval = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_visit_status_poll_interval_ms);
        final VisitAPI visitApi = apiFactory.getDirectApi(href, VisitAPI.class);

        // Interval ticks start at once (initial delay 0), so the first poll is sent immediately.
        // Each tick fires a new request through flatMap, so slow responses can overlap. A poll
        // already running is stopped first.
        cancelIvrPolling();
        ivrPolling = Observable.interval(0, interval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new Function<Long, ObservableSource<VisitWrapper>>() {

                    @Override
                    public ObservableSource<VisitWrapper> apply(Long tick)
                            throws Exception {
                        Logger.info(logTag, "Sending IVR poll request");
                        // A failed request is reported through onPollFailure and replaced with an
                        // empty stream, so one bad poll does not end the interval.
                        return visitApi.getVisitRx(getAuthHeader(href), getEndpointUrl(href), lastChatOrdinal, false)
                                .onErrorResumeNext(new Function<Throwable, Observable<? extends VisitWrapper>>() {

                                    @Override
                                    public Observable<? extends VisitWrapper> apply(Throwable t) {
                                        Logger.info(logTag, "IVR poll failed, notifying callback.returning empty.");
                                        callback.onPollFailure(t);
                                        return Observable.empty();
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<VisitWrapper>() {

                    @Override
                    public void accept(VisitWrapper visitWrapper) {
                        if (visitWrapper != null) {
                            Visit updatedVisit = visitWrapper.getPayload();
                            // The consumer-initiated IVR flag is copied onto the caller's visit so
                            // RetryIvrRule sees it on a later retryIVRCallback.
                            if (updatedVisit != null) {
                                ((VisitImpl) v).setHasConsumerInitiatedIVR(updatedVisit.getHasConsumerInitiatedIVR());
                                String ivrStatus = updatedVisit.getConsumerInitiatedIVRStatus();
                                int ivrRetries = updatedVisit.getIVRRetryCount();
                                // handleIvrStatus may dispose the poll, but the current update is
                                // still passed to notifyIvrUpdate afterwards.
                                handleIvrStatus(ivrStatus);
                                notifyIvrUpdate(callback, ivrStatus, ivrRetries);
                            }
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Reached only by errors the per-request handler did not absorb, such as
                        // an exception thrown in the consumer above; the interval ends at that
                        // point.
                        new ApiCallback<>(callback).onFailure(null, e);
                    }
                });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#newVideoCallback()
     */
    @Override
    public VideoCallback newVideoCallback() {
        // Returns a fresh, empty callback request for the caller to fill in before
        // requestVideoCallback.
        return new VideoCallbackImpl();
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#newVisitSearchRequest()
     */
    @Override
    public VisitSearchRequest newVisitSearchRequest() {
        // Returns a fresh search request; searchVisits fills in defaults for its unset fields.
        return new VisitSearchRequestImpl();
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#requestVideoCallback(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.entity.visit.VideoCallback, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void requestVideoCallback(Visit v, VideoCallback callback, SDKCallback<Void, SDKError> resultCallback) {
        Logger.info(logTag, "Requesting Video Callback");
        String baseUrl = ((VisitImpl) v).getLink("videoCallback").getUrl();
        String authHeader = getAuthHeader(baseUrl);
        VideoCallbackImpl callbackImpl = (VideoCallbackImpl) callback;
        // VideoCallbackPhoneRule requires a non-empty mobile phone number on the callback request,
        // and the videoCallback link must exist.
        RequestValidator.validate(new RequestRule(authHeader),
                new VideoCallbackPhoneRule(callback),
                new LinkCheck((AbsSDKEntity) v, "videoCallback"));
        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.requestVideoCallback(authHeader, getEndpointUrl(baseUrl), callbackImpl)
                .enqueue(new ApiCallback<>(resultCallback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#retryIVRCallback(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void retryIVRCallback(Visit visit, SDKCallback<Void, SDKError> callback) {
        // A retry passes RetryIvrRule only when the visit shows a consumer-initiated IVR, which
        // monitorIVRStatus keeps up to date.
        initiateIvrCall(visit, true, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#searchVisits(com.taldavo.sdk.entity.consumer.Consumer, com.taldavo.sdk.entity.consumer.VisitSearchRequest, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void searchVisits(Consumer consumer, VisitSearchRequest request, SDKCallback<List<Visit>, SDKError> callback) {
        Logger.info(logTag, "searchVisits starting");
        String baseUrl = ((AbsSDKEntity) consumer).getLink("visitSearch").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        SDKLocalDate startDate = request.getStartDate();
        SDKLocalDate endDate = request.getEndDate();
        String sourceId = request.getSourceId();
        Integer pageSize = request.getPageSize();
        Set<String> dispositions = request.getDispositions();
        // DateRangeRule checks the optional start and end dates before any defaults are applied.
        RequestValidator.validate(new RequestRule(authHeader), new DateRangeRule(startDate, endDate));

        // A missing page size defaults to 10 results.
        if (pageSize == null) {
            pageSize = 10;
        }

        String startDateStr = null;
        String endDateStr = null;

        // Dates are formatted in the device's default time zone; a missing date stays null and is
        // sent as null.
        if (startDate != null) {
            startDateStr = RequestValidator.formatDate(startDate.toDate(), TimeZone.getDefault());
        }
        if (endDate != null) {
            endDateStr = RequestValidator.formatDate(endDate.toDate(), TimeZone.getDefault());
        }

        // Dispositions and the reconnected-visit flag are forwarded unchanged.
        boolean removeReconnectedVisits = request.getRemoveReconnectedVisits();
        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.searchVisits(authHeader, getEndpointUrl(baseUrl), startDateStr, endDateStr, sourceId,
                pageSize, dispositions, removeReconnectedVisits)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#sendRatings(com.taldavo.sdk.entity.visit.Visit, java.lang.Integer, java.lang.Integer, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void sendRatings(Visit v, Integer providerRating, Integer visitRating, SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "sendRatings starting");
        // Missing ratings become 0 before validation, so they pass RatingRangeRule's 0 to 5 range.
        // For example, provider null and visit 4 sends 0 and 4, while a visit rating of 6 is
        // rejected.
        if (providerRating == null) {
            providerRating = 0;
        }
        if (visitRating == null) {
            visitRating = 0;
        }
        VisitImpl visit = (VisitImpl) v;
        String baseUrl = visit.getLink("ratings").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "ratings"),
                new RatingRangeRule("providerRating", providerRating),
                new RatingRangeRule("visitRating", visitRating));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.applyConsumerRatings(authHeader, getEndpointUrl(baseUrl), providerRating, visitRating)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#sendVisitFeedback(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void sendVisitFeedback(Visit v, ConsumerFeedbackQuestion feedbackQuestion, SDKValidatedCallback<Void, SDKError> callback) {
        Logger.info(logTag, "sendVisitFeedback starting");
        String baseUrl = ((VisitImpl) v).getLink("feedback").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "feedback"));

        // Feedback errors are gathered into a map and returned through onValidationFailure instead
        // of being sent to the server.
        Map<String, String> errors = new HashMap<>();
        RequestValidator.validateFeedback(feedbackQuestion, errors);

        if (!errors.isEmpty()) {
            logValidationErrors("sendVisitFeedback", errors);
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.sendVisitFeedback(authHeader, getEndpointUrl(baseUrl),
                ((ConsumerFeedbackQuestionImpl) feedbackQuestion).getQuestionText(),
                ((ConsumerFeedbackQuestionImpl) feedbackQuestion).getQuestionAnswer())
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#sendVisitSummaryReport(com.taldavo.sdk.entity.visit.Visit, java.util.Set, boolean, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void sendVisitSummaryReport(Visit visit, Set<String> recipients, boolean includeVisitSummary, SDKValidatedCallback<Void, SDKError> callback) {
        // The shorter overload passes an empty set of copy recipients.
        sendVisitSummaryReport(visit, recipients, new HashSet<>(), includeVisitSummary, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#sendVisitSummaryReport(com.taldavo.sdk.entity.visit.Visit, java.util.Set, java.util.Set, boolean, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void sendVisitSummaryReport(Visit v, Set<String> recipients, Set<String> recipientsCopy, boolean includeVisitSummary, SDKValidatedCallback<Void, SDKError> callback) {
        Logger.info(logTag, "sendVisitSummaryReport starting");
        String baseUrl = ((VisitImpl) v).getLink("sendReport").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "sendReport"));

        Map<String, String> errors = new HashMap<>();
        // Only the main recipients are checked, not the copy set. Each bad address gets its own
        // key, "email_" plus the address, so several failures can be reported together.
        for (String email : recipients) {
            if (!RequestValidator.isValidEmail(email)) {
                errors.put("email_" + email, RequestValidator.FIELD_INVALID_FORMAT);
            }
        }

        if (!errors.isEmpty()) {
            logValidationErrors("sendVisitSummaryReport", errors);
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.sendVisitSummaryReport(authHeader, getEndpointUrl(baseUrl), recipients, recipientsCopy, includeVisitSummary).enqueue(new ApiCallback<>(callback));

    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#setupWaitingRoomAlerts(com.taldavo.sdk.entity.visit.Visit, java.lang.String, boolean, boolean, com.taldavo.sdk.manager.SDKValidatedCallback)
     */
    @Override
    public void setupWaitingRoomAlerts(Visit v, String mobilePhone, boolean smsAlerts, boolean emailAlerts, SDKValidatedCallback<Void, SDKError> callback) {
        Logger.info(logTag, "setupAlerts starting");
        Map<String, String> errors = new HashMap<>();
        // Only emptiness of the phone is checked, and this happens before the alerts link is read,
        // so a missing phone is reported even on a visit without that link.
        if (TextUtils.isEmpty(mobilePhone)) {
            errors.put("phone", RequestValidator.FIELD_REQUIRED);
        }
        if (!errors.isEmpty()) {
            callback.onValidationFailure(errors);
            return;
        }
        VisitImpl visit = (VisitImpl) v;
        String baseUrl = visit.getLink("alerts").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "alerts"));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.setupWaitingRoomAlerts(authHeader, getEndpointUrl(baseUrl), smsAlerts, emailAlerts, mobilePhone)
                .enqueue(new ApiCallback<>(callback));
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startGuestConference(com.taldavo.sdk.entity.SDKLaunchParams, java.lang.String, java.lang.String, android.content.Intent, com.taldavo.sdk.manager.StartConferenceCallback)
     */
    @Override
    public void startGuestConference(SDKLaunchParams launchParams, String name, final String email, final Intent returnIntent, final StartConferenceCallback callback) {
        // Requires launch params with the VIDEO_INVITATION feature and then creates a video
        // participant under the SDK-wide videoParticipant link.
        Logger.info(logTag, "startGuestConference started");

        //validate invitation exists
        RequestValidator.validate(new VideoInvitationRule(launchParams));

        //make the create participant request
        String baseUrl = getSdk().getBaseLink("videoParticipant").getUrl();

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        // The participant is created with getBasicAuthHeader() rather than an auth header for the
        // URL, using the invite id from the launch params.
        visitApi.createVideoParticipant(getBasicAuthHeader(), getEndpointUrl(baseUrl),
                ((SDKLaunchParamsImpl) launchParams).getVideoInviteId(),
                name, email).enqueue(new ApiCallback<VideoParticipantWrapper, SDKErrorImpl>(callback) {

            @Override
            public void onResponse(Call<VideoParticipantWrapper> call, Response<VideoParticipantWrapper> response) {
                if (response.isSuccessful()) {
                    // On success the participant is polled until its conference starts, ends or is
                    // cancelled.
                    pollVideoParticipant(response.body().getPayload(), returnIntent, callback);
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startMatchmaking(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.manager.MatchmakerCallback)
     */
    @Override
    public void startMatchmaking(Visit visit, MatchmakerCallback callback) {
        VisitImpl visitImpl = (VisitImpl) visit;
        // The pair tells startMatchmakingInternal which object gets the matched provider; for a
        // visit the context side is null.
        MatchmakerRequest request = new MatchmakerRequest();
        request.setOnDemandSpecialty(visitImpl.getOnDemandSpecialty());
        startMatchmakingInternal(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startMatchmaking(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.entity.practice.Practice, java.util.Set, com.taldavo.sdk.manager.MatchmakerCallback)
     */
    @Override
    public void startMatchmaking(Visit visit, Practice practice, Set<ProviderType> types, MatchmakerCallback callback) {
        VisitImpl visitImpl = (VisitImpl) visit;
        MatchmakerRequest request = new MatchmakerRequest();
        // Practice is optional; provider types are passed as given, including null.
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getEntityId().getEncryptedId());
        }
        request.setProviderTypes(types);
        request.setOnDemandSpecialty(visitImpl.getOnDemandSpecialty());
        startMatchmakingInternal(new Pair<VisitImpl, VisitContextImpl>(visitImpl, null), visitImpl.getVisitConsumer(), request, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startMatchmaking(com.taldavo.sdk.entity.visit.VisitContext, com.taldavo.sdk.manager.MatchmakerCallback)
     */
    @Override
    public void startMatchmaking(VisitContext context, MatchmakerCallback callback) {
        VisitContextImpl contextImpl = (VisitContextImpl) context;
        MatchmakerRequest request = new MatchmakerRequest();
        // For a context the visit side of the pair is null, so the match is recorded on the
        // context.
        request.setOnDemandSpecialty(contextImpl.getOnDemandSpecialty());
        startMatchmakingInternal(new Pair<VisitImpl, VisitContextImpl>(null, contextImpl), contextImpl.getVisitConsumer(), request, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startMatchmaking(com.taldavo.sdk.entity.visit.VisitContext, com.taldavo.sdk.entity.practice.Practice, java.util.Set, com.taldavo.sdk.manager.MatchmakerCallback)
     */
    @Override
    public void startMatchmaking(VisitContext context, Practice practice, Set<ProviderType> types, MatchmakerCallback callback) {
        VisitContextImpl contextImpl = (VisitContextImpl) context;
        MatchmakerRequest request = new MatchmakerRequest();
        if (practice != null) {
            request.setPracticeId(((PracticeImpl) practice).getEntityId().getEncryptedId());
        }
        request.setProviderTypes(types);
        request.setOnDemandSpecialty(contextImpl.getOnDemandSpecialty());
        startMatchmakingInternal(new Pair<VisitImpl, VisitContextImpl>(null, contextImpl), contextImpl.getVisitConsumer(), request, callback);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#startVisit(com.taldavo.sdk.entity.visit.Visit, com.taldavo.sdk.entity.Address, android.content.Intent, com.taldavo.sdk.manager.StartVisitCallback)
     */
    @Override
    public void startVisit(final Visit v, final Address address, final Intent returnIntent, final StartVisitCallback callback) {
        Logger.info(logTag, "startVisit starting");

        // Only one status poll may run, so a live subscription makes a second start fail with
        // VisitAlreadyStartedException until the visit is abandoned or resolved.
        if (visitStatusPolling != null && !visitStatusPolling.isDisposed()) {
            Logger.warn(logTag, "startVisit failed.  a visit subscription already exists");
            callback.onFailure(new VisitAlreadyStartedException());
            return;
        }

        // On Android 11 (API 30) and later, starting on a mobile network needs the
        // READ_PHONE_STATE permission; without it the start fails before any request is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                && isOnMobileNetwork(getSdk().getApplicationContext())
                && !hasReadPhoneStatePermission(getSdk().getApplicationContext())) {
            callback.onFailure(new ReadPhoneStateDisabledException());
            return;
        }

        final VisitImpl visitImpl = (VisitImpl) v;
        // An in-progress visit was already started on the server, so no start request is sent and
        // polling resumes directly.
        if (DispositionUtil.isInProgress(v.getDisposition())) { //then, it has already been started
            Logger.info(logTag, "startVisit already started, starting polling");
            pollVisitStatus(visitImpl, returnIntent, callback);
        } else if (visitImpl.requiresPaymentMethod()) {
            // When a payment method is needed it is fetched first. A null method ends the flow
            // with the returned errors, and a failure is passed on as is.
            Logger.info(logTag, "we need the payment method, fetching");
            getSdk().getConsumerPaymentManager().getPaymentMethod(v, new SDKCallback<PaymentMethod, SDKError>() {

                @Override
                public void onResponse(PaymentMethod paymentMethod, SDKError errors) {
                    if (paymentMethod != null) {
                        startVisitInternal(visitImpl, paymentMethod, address, returnIntent, callback);
                    } else {
                        callback.onResponse(null, errors);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    callback.onFailure(t);
                }
            });
        } else { //the payment method is null because we don't need it
            // No payment method is needed, so null is passed and startVisitInternal skips the
            // payment check.
            Logger.info(logTag, "we don't need the payment method.  ignoring CVV code, if it was provided");
            startVisitInternal(visitImpl, null, address, returnIntent, callback);
        }
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#suspendVisitPolling(com.taldavo.sdk.entity.visit.Visit, java.lang.Boolean, com.taldavo.sdk.manager.SDKCallback)
     */
    @Override
    public void suspendVisitPolling(Visit v, final Boolean state, final SDKCallback<Boolean, SDKError> callback) {
        Logger.info(logTag, "suspendVisitPolling");
        // Despite the name, local polling is not touched: the state is sent to the consumer's
        // sessionState link when it exists, and otherwise the result is false with no request.
        if (v.getConsumer() != null && ((AbsSDKEntity) v.getConsumer()).getLink("sessionState") != null) {
            String baseUrl = ((AbsSDKEntity) v.getConsumer()).getLink("sessionState").getUrl();
            getSdk().getBaseLink("recoverEmail").getUrl();
            String authHeader = getAuthHeader(baseUrl);
            VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
            visitApi.updateMobileSession(authHeader, getEndpointUrl(baseUrl), state).enqueue(new Callback<Void>() {
                @Override
                public void onResponse(Call<Void> call, Response<Void> response) {
                    // Only HTTP 204 counts as success; any other code, including other 2xx codes,
                    // reports false. The callback may be null.
                    if (response.code() == 204) {
                        if (callback != null) {
                            callback.onResponse(true, null);
                        }
                    } else {
                        if (callback != null) {
                            callback.onResponse(false, null);
                        }
                    }
                }

                @Override
                public void onFailure(Call<Void> call, Throwable t) {
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }
            });
        } else if (callback != null) {
            callback.onResponse(false, null);
        }
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#validateConsumerFeedbackQuestion(com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion, java.util.Map)
     */
    @Override
    public void validateConsumerFeedbackQuestion(ConsumerFeedbackQuestion feedbackQuestion, Map<String, String> errors) {
        // Delegates to the shared feedback validation used by sendVisitFeedback.
        RequestValidator.validateFeedback(feedbackQuestion, errors);
    }

    /* (non-Javadoc)
     * @see com.taldavo.sdk.manager.VisitManager#validateVisitContext(com.taldavo.sdk.entity.visit.VisitContext, java.util.Map)
     */
    @Override
    public void validateVisitContext(VisitContext context, Map<String, String> errors) {
        // Errors are added to the caller's map, which may already hold entries. A triage intake id
        // without answers, a missing modality and any unaccepted required legal text each add a
        // FIELD_REQUIRED entry.
        VisitRequest request = ((VisitContextImpl) context).getVisitRequest();
        if (!TextUtils.isEmpty(request.getTriageIntakeId()) && request.getTriageIntakeAnswers() == null) {
            errors.put("visitContext.triageIntakeAnswerList", RequestValidator.FIELD_REQUIRED);
        }
        if (request.getModality() == null) {
            errors.put("visitContext.modality", RequestValidator.FIELD_REQUIRED);
        }
        validateLegalTexts(context.getLegalTexts(), errors, "visitContext.legalTexts");
        logValidationErrors("validateVisitContext", errors);
    }

    private void handleIvrStatus(String ivrStatus) {
        // These three statuses are final for an IVR call, so polling stops; any other status keeps
        // polling.
        if ("IVR_CONNECTED".equals(ivrStatus) || "IVR_MEMBER_FAILED".equals(ivrStatus)
                || "IVR_PROVIDER_FAILED".equals(ivrStatus)) {
            //we can stop polling
            cancelIvrPolling();
        }
    }

    private void cancelMatchmakerPolling() {
        // Disposes and forgets the subscription and the last status and provider; when none is
        // live, the call does nothing.
        if (matchmakerPolling != null && !matchmakerPolling.isDisposed()) {
            matchmakerPolling.dispose();
            matchmakerPolling = null;
            lastMatchmakerStatus = null;
            lastMatchmakerProvider = null;
            Logger.info(logTag, "matchmaker polling canceled");
        }
    }

    private void cancelVideoParticipantPolling() {
        if (videoParticipantPolling != null && !videoParticipantPolling.isDisposed()) {
            videoParticipantPolling.dispose();
            videoParticipantPolling = null;
            Logger.info(logTag, "video participant polling canceled");
        }
    }

    private void cancelVisitCostPolling() {
        if (visitCostPolling != null && !visitCostPolling.isDisposed()) {
            visitCostPolling.dispose();
            visitCostPolling = null;
            Logger.info(logTag, "canceled visit cost polling");
        }
    }

    private void cancelVisitPolling() {
        Logger.info(logTag, "Canceling visit polling...");
        // Besides disposing, this resets every per-visit tracker so the next started visit reports
        // waiting count, chat and transfers fresh. The reset happens only when a live subscription
        // existed.
        if (visitStatusPolling != null && !visitStatusPolling.isDisposed()) {
            visitStatusPolling.dispose();
            visitStatusPolling = null;
            // Clearing the transfer provider lets a later poll report the same provider again.
            lastTransferProvider = null;
            lastPatientsAhead = null;
            lastDisposition = null;
            lastChatOrdinal = null;
            suggestionPrompted = false;
            videoCallbackHandled = phoneVisitConnected = false;
            Logger.info(logTag, "canceled visit polling");
        }
    }

    private void cancelIvrPolling() {
        // Also clears lastIvrStatus so a later IVR poll starts without history.
        if (ivrPolling != null && !ivrPolling.isDisposed()) {
            ivrPolling.dispose();
            ivrPolling = null;
            lastIvrStatus = null;
            Logger.info(logTag, "canceled IVR polling");
        }
    }

    /**
     * Each required but unaccepted text adds a key of the field name, a dot and the text's title,
     * for example visitContext.legalTexts plus the title.
     */
    private void validateLegalTexts(List<LegalText> legalTexts, Map<String, String> errors, String fieldName) {
        //make sure that any legal texts that are required have been accepted
        LegalTextImpl legalText;
        for (LegalText lt : legalTexts) {
            legalText = (LegalTextImpl) lt;
            if (legalText.isRequired() && !legalText.isAccepted()) {
                errors.put(fieldName + "." + legalText.getTitle(), RequestValidator.FIELD_REQUIRED);
            }
        }
    }

    private void fetchVisitContext(Consumer consumer, ProviderInfo provider, FirstAvailableConfiguration ffaConfig,
                                   Appointment appointment, SDKCallback<VisitContext, SDKError> callback) {
        // The consumer's own phone becomes the callback number of the context, and the consumer is
        // wrapped in a VisitConsumer for later links.
        ConsumerImpl consumerImpl = (ConsumerImpl) consumer;
        requestVisitContext(consumerImpl.getEntityId().getEncryptedId(), consumer.getPhone(), new VisitConsumer(consumerImpl),
                provider, ffaConfig, appointment, callback);
    }

    private void requestVisitContext(String consumerId, final String callbackNumber, final VisitConsumer consumer,
                                     final ProviderInfo provider, final FirstAvailableConfiguration ffaConfig,
                                     final Appointment appointment, SDKCallback<VisitContext, SDKError> callback) {
        Logger.info(logTag, "getVisitContext (internal) starting");
        Logger.verbose(logTag, "getVisitContext initiated");
        // Contexts come from the SDK-wide visitConfiguration link. The ids of whichever of
        // provider, configuration and appointment were given are sent, and the rest are null.
        String baseUrl = getSdk().getBaseLink("visitConfiguration").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.getVisitContext(authHeader, getEndpointUrl(baseUrl), consumerId,
                provider != null ? ((AbsIdEntity) provider).getEntityId().getEncryptedId() : null,
                ffaConfig != null ? ((AbsIdEntity) ffaConfig).getEntityId().getEncryptedId() : null,
                appointment != null ? ((AbsIdEntity) appointment).getEntityId().getEncryptedId() : null,
                getSdk().getIgnorePropagation())
                .enqueue(new ApiCallback<VisitContextWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<VisitContextWrapper> call, Response<VisitContextWrapper> response) {
                        // The payload is filled in before super.onResponse, because the base
                        // callback is what hands the body to the caller. Errors skip this step and
                        // go straight to the base.
                        if (response.isSuccessful()) {
                            Logger.verbose(logTag, "getVisitContext responed sucssfuly");
                            VisitContextImpl visitContext = response.body().getPayload();
                            visitContext.setVisitConsumer(consumer);
                            visitContext.setCallbackNumber(callbackNumber);
                            // The coupon proposed on the appointment's cost is carried into the
                            // context so the new visit can reuse it.
                            if (appointment != null) {
                                visitContext.setProposedCouponCode(appointment.getCost().getProposedCouponCode());
                            }
                            if (provider != null) {
                                visitContext.setProviderFullName(provider.getFullName());
                            }
                            // The first-available flag is true exactly when a configuration was
                            // supplied, as with the configuration overload of getVisitContext.
                            visitContext.setMultipleVideoParticipantsEnabled(getSdk().getConfiguration().isMultipleVideoParticipantsEnabled());
                            visitContext.setFirstAvailable(ffaConfig != null);
                        }
                        // Runs for both outcomes, so the caller always gets either the filled-in
                        // context or the error.
                        super.onResponse(call, response);
                    }
                });
    }

    private void createVisit(final VisitContext context, final SDKValidatedCallback<Visit, SDKError> callback) {
        // Validates the context with validateVisitContext, creates the visit from its VisitRequest
        // and returns it after the cost poll.
        Logger.info(logTag, "createVisit starting");
        final String baseUrl = getSdk().getBaseLink("buildVisit").getUrl();
        final String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));
        final Map<String, String> errors = new HashMap<>();
        validateVisitContext(context, errors);
        if (!errors.isEmpty()) {
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        final VisitContextImpl visitContext = (VisitContextImpl) context;
        VisitRequest visitRequest = visitContext.getVisitRequest();
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.createVisit(authHeader, getEndpointUrl(baseUrl), visitRequest)
                .enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                        if (response.isSuccessful()) {
                            VisitImpl visit = response.body().getPayload();
                            // Fields from the context are applied to the returned visit before the
                            // cost poll, so the visit the caller gets includes them.
                            visit.applyVisitContext(visitContext);
                            pollVisitCost(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    private void updateVisit(final VisitContext context, final SDKValidatedCallback<Visit, SDKError> callback) {
        // Same flow as createVisit but sends updateVisit, used when the context carries an
        // appointment.
        Logger.info(logTag, "updateVisit starting");
        final String baseUrl = getSdk().getBaseLink("buildVisit").getUrl();
        final String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));
        final Map<String, String> errors = new HashMap<>();
        validateVisitContext(context, errors);
        if (!errors.isEmpty()) {
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        final VisitContextImpl visitContext = (VisitContextImpl) context;
        VisitRequest visitRequest = visitContext.getVisitRequest();
        visitRequest.setIgnorePropagation(getSdk().getIgnorePropagation());
        visitApi.updateVisit(authHeader, getEndpointUrl(baseUrl), visitRequest)
                .enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                        if (response.isSuccessful()) {
                            VisitImpl visit = response.body().getPayload();
                            visit.applyVisitContext(visitContext);
                            pollVisitCost(visit, callback);
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    private void fetchEndedVisit(final VisitImpl visit, SDKCallback<Visit, SDKError> callback) {
        // Fetches the visit from its own href with a null chat ordinal.
        final String href = visit.getHref();
        VisitAPI visitApi = apiFactory.getApi(href, VisitAPI.class);
        visitApi.getVisit(getAuthHeader(href), endpointHelper.getEndpoint(href), null).enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {
            @Override
            public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                if (response.isSuccessful()) {
                    VisitImpl modifiedVisit = response.body().getPayload();
                    // The end reason is set on the client, and the cost from the visit passed to
                    // endVisit is carried onto the fetched copy.
                    modifiedVisit.setEndReason("MEMBER_END");
                    modifiedVisit.updateVisitCost(visit.getVisitCost());
                    callback.onResponse(modifiedVisit, null);
                } else {
                    super.onResponse(call, response);
                }

            }
        });
    }

    private boolean hasReadPhoneStatePermission(Context context) {
        // Returns true only when READ_PHONE_STATE has been granted to the app.
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Public entry point that polls a visit's cost link until the calculation is FINISHED or
     * FAILED, then answers the callback once. Interval and retry count come from SDK resources.
     */
    public void pollVisitCost(final VisitImpl visit, final SDKCallback<Visit, SDKError> callback) {

        int interval = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_visit_cost_poll_interval_ms);
        long retries = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_visit_cost_poll_retries);

        Logger.info(logTag, "startVisitCostPolling starting - interval = " + interval + ". retries = " + retries);
        // Any earlier cost poll is disposed first, so only the latest visit's cost is tracked.
        cancelVisitCostPolling();
        final String href = visit.getLink("cost").getUrl();
        final VisitAPI visitApi = apiFactory.getDirectApi(href, VisitAPI.class);
        // Each tick requests the cost with retry(retries): a failing request is resubscribed up to
        // that many times, so retries = 3 allows 4 attempts. If all of them fail, the error ends
        // the whole poll and reaches the throwable handler, which reports through
        // ApiCallback.onFailure.
        visitCostPolling = Observable.interval(0, interval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(tick ->
                        visitApi.getVisitCost(getAuthHeader(href), getEndpointUrl(href)).retry(retries))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(visitCostWrapper -> {
                    if (visitCostWrapper != null) {
                        VisitCostImpl visitCost = visitCostWrapper.getPayload();
                        // A missing payload or status is ignored and polling continues.
                        if (visitCost != null && visitCost.getCalculationStatus() != null) {
                            switch (visitCost.getCalculationStatus()) {
                                // The poll is cancelled before the callback so no further tick can
                                // answer a second time; the new cost is stored on the same visit
                                // object.
                                case "FINISHED":
                                    Logger.info(logTag, "visit cost calc finished");
                                    cancelVisitCostPolling();
                                    visit.updateVisitCost(visitCost);
                                    callback.onResponse(visit, null);
                                    break;
                                // A failed calculation is reported as an SDK error with reason
                                // COST_CALCULATION_FAILED and a null visit.
                                case "FAILED":
                                    Logger.info(logTag, "visit cost calc failed - check app server");
                                    cancelVisitCostPolling();
                                    SDKErrorImpl error = new SDKErrorImpl();
                                    error.setSDKErrorReason("COST_CALCULATION_FAILED");
                                    callback.onResponse(null, error);
                                    break;
                                // Any other status means the calculation is still running, so the
                                // next tick asks again.
                                default:
                                    Logger.info(logTag, "visit cost calc still running");
                                    break;
                            }
                        }
                    }
                }, throwable -> new ApiCallback<>(callback).onFailure(null, throwable));
    }

    private void startVisitInternal(final VisitImpl visit, @Nullable final PaymentMethod paymentMethod,
                                    final Address address, final Intent returnIntent, final StartVisitCallback callback) {
        Logger.info(logTag, "startVisitInternal starting");
        // Sends the start request after local checks and then begins status polling.
        final String baseUrl = visit.getLink("startVisit").getUrl();
        final String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck(visit, "startVisit"));
        final Map<String, String> errors = new HashMap<>();
        // The address is checked only when given, so a null address skips address validation; the
        // configuration decides whether fields are required.
        if (address != null) {
            RequestValidator.validateAddress(getSdk().getConfiguration().isConsumerAddressRequired(),
                    false, address, getSdk().getConfiguration().isMultiCountry(), errors, "visit.location");
        }
        // A visit that needs payment cannot start without a method; this adds MISSING_PREREQ.
        if (visit.requiresPaymentMethod() && paymentMethod == null) {
            errors.put("visitPaymentMethod", "MISSING_PREREQ");
        }
        Set<String> guestInvitationEmails = visit.getGuestInvitationEmails();
        // Guest invites are limited only when multiple video participants are enabled. For
        // example, with a limit of 3, four emails add FIELD_INVALID_VALUE under inviteEmails.
        if (getSdk().getConfiguration().isMultipleVideoParticipantsEnabled()) {
            if (guestInvitationEmails != null && guestInvitationEmails.size() > getSdk().getConfiguration().getMaxVideoInvites()) {
                errors.put("inviteEmails", "FIELD_INVALID_VALUE");
            }
        }
        if (!errors.isEmpty()) {
            logValidationErrors("startVisitInternal", errors);
            callback.onValidationFailure(errors);
            return;
        }

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        // Device model, OS version, network type and app version are sent with the start request.
        DeviceInfo deviceInfo = new DeviceInfo(getSdk().getApplicationContext());
        //a first available visit that was accepted by the consumer, or an ask-me transfer
        boolean firstAvailable = (visit.isFirstAvailableVisit() && visit.isFirstAvailableAccepted()) || "ASK_ME_TRANSFER".equals(visit.getTransferMode());
        // The first-available flag is true for a first-available visit the consumer accepted, or
        // for an ASK_ME_TRANSFER mode. The meeting platform name is a fixed string sent with every
        // start.
        String localMeetingPlatform = "PEXIP";

        // Optional search window times are formatted in the device time zone; a missing time is
        // sent as null.
        Date firstAvailableSearchStartTime = visit.getFirstAvailableSearchStartTime();
        String startDateStr = null;
        if (firstAvailableSearchStartTime != null) {
            startDateStr = RequestValidator.formatDate(firstAvailableSearchStartTime, TimeZone.getDefault());
        }

        Date firstAvailableSearchEndTime = visit.getFirstAvailableSearchEndTime();
        String endDateStr = null;
        if (firstAvailableSearchEndTime != null) {
            endDateStr = RequestValidator.formatDate(firstAvailableSearchEndTime, TimeZone.getDefault());
        }
        // The assigned provider must be set, since its encrypted id is read without a null check.
        // Null address parts, including the state, are sent as nulls.
        visitApi.startVisit(authHeader, getEndpointUrl(baseUrl), visit.getConsumer().getEntityId().getEncryptedId(),
                visit.getEntityId().getEncryptedId(),
                address != null ? address.getAddress1() : null,
                address != null ? address.getAddress2() : null,
                address != null ? address.getCity() : null,
                address != null && address.getState() != null ? address.getState().getCode() : null,
                address != null ? address.getZipCode() : null, deviceInfo.getDeviceModel(),
                deviceInfo.getOsVersion(), deviceInfo.getNetworkType(), deviceInfo.getAppVersion(), firstAvailable,
                guestInvitationEmails, visit.getAssignedProvider().getEntityId().getEncryptedId(), startDateStr, endDateStr, visit.getStartVisitOption(), localMeetingPlatform)
                .enqueue(new ApiCallback<Void, SDKErrorImpl>(callback) {

                    @Override
                    public void onResponse(Call<Void> call, Response<Void> response) {
                        if (response.isSuccessful()) {
                            Logger.info(logTag, "startVisit success, starting polling");
                            // Polling starts only after the server accepts the start, and the
                            // start is then logged remotely under the visit's encrypted id.
                            pollVisitStatus(visit, returnIntent, callback);
                            getSdk().remoteLog("starting video visit", visit.getEntityId().getEncryptedId(), "engagement");
                        } else {
                            super.onResponse(call, response);
                        }
                    }
                });
    }

    private void pollVisitStatus(final VisitImpl visit, final Intent returnIntent, final StartVisitCallback callback) {
        // Polls the visit until it resolves or a video or chat provider connects, dispatching
        // waiting-room events in between.
        int interval = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_visit_status_poll_interval_ms);
        Logger.info(logTag, "startVisitStatusPolling starting - interval = " + interval);
        // The cost is captured once here and put back onto every polled copy, so later updates
        // keep the cost calculated before start.
        final VisitCost cost = visit.getVisitCost();
        final String href = visit.getHref();
        final VisitAPI visitApi = apiFactory.getDirectApi(href, VisitAPI.class);
        visitStatusPolling = Observable.interval(0, interval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new Function<Long, ObservableSource<VisitWrapper>>() {

                    @Override
                    public ObservableSource<VisitWrapper> apply(Long tick)
                            throws Exception {
                        Logger.info(logTag, "Sending visit poll request");
                        // Each poll sends the current lastChatOrdinal so the server can return
                        // only newer chat. A failed request goes to onPollFailure and is
                        // swallowed, which keeps the interval running.
                        return visitApi.getVisitRx(getAuthHeader(href), getEndpointUrl(href), lastChatOrdinal, false)
                                .onErrorResumeNext(new Function<Throwable, ObservableSource<? extends VisitWrapper>>() {

                                    @Override
                                    public ObservableSource<? extends VisitWrapper> apply(Throwable t)
                                            throws Exception {
                                        Logger.info(logTag, "visit poll failed, notifying callback. returning empty.");
                                        callback.onPollFailure(t);
                                        return Observable.empty();
                                    }
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<VisitWrapper>() {

                    @Override
                    public void accept(VisitWrapper visitWrapper) throws UnsupportedVideoPlatformException {
                        if (visitWrapper != null) {
                            Logger.info(logTag, "Received updated visit from poll");
                            VisitImpl updatedVisit = visitWrapper.getPayload();
                            //preserve cost
                            updatedVisit.preserveFrom(visit);
                            // The polled copy takes local fields from the original visit through
                            // preserveFrom, then gets the captured cost.
                            updatedVisit.updateVisitCost((VisitCostImpl) cost);
                            // Branches run in a fixed order: resolved, video callback return
                            // initiated, provider connected, and otherwise waiting-room triggers.
                            // A resolved visit wins even if a provider is also marked connected.
                            if (updatedVisit.isResolved()) { //check for errors or end reason
                                Logger.info(logTag, String.format("disposition resolved - calling back - end reason = %s", updatedVisit.getEndReason()));
                                ProviderImpl visitProvider = updatedVisit.getDeclineAndTransferProvider();

                                // A decline-and-transfer provider different from the last one
                                // handled becomes a transfer on the caller's visit object, and the
                                // callback and intent are kept for acceptTransfer's restart of
                                // polling.
                                if (visitProvider != null && !visitProvider.equals(lastTransferProvider)) {
                                    VisitTransferImpl transfer = new VisitTransferImpl();
                                    transfer.setProvider(visitProvider);
                                    transfer.setQuick(updatedVisit.isDeclineAndTransferQuick());
                                    visit.setDeclineAndTransfer(transfer);
                                    startVisitCallback = callback;
                                    startVisitIntent = returnIntent;
                                    Logger.info(logTag, "Found manual transfer to provider - " + visitProvider.getFullName());
                                } else if (visitProvider != null) {
                                    Logger.info(logTag, "Manual transfer to provider is equal to last transfer - " + visitProvider.getFullName());
                                }
                                // The callback hears the end reason before polling is cancelled,
                                // and the cancel also clears the per-visit trackers.
                                callback.onStartVisitEnded(updatedVisit.getEndReason());
                                cancelVisitPolling();
                            } else if (updatedVisit.isVideoCallbackReturnInitiated()) {
                                Logger.info(logTag, "video callback intiated ");
                                // When a video callback return is initiated, only that update is
                                // reported, and the provider-connected branch is skipped on this
                                // tick.
                                handleVideoCallbackUpdate(updatedVisit, callback);
                            } else if (updatedVisit.isProviderConnected()) {
                                if ("VIDEO".equals(updatedVisit.getModality().getModalityType())) {
                                    Logger.info(logTag, "provider connected - video visit");
                                    // makeConsumerVisitIntent may throw
                                    // UnsupportedVideoPlatformException, which ends the stream
                                    // through the error handler below.
                                    Intent launchIntent = getSdk().makeConsumerVisitIntent(updatedVisit, returnIntent);
                                    // The kept transfer callback and intent are dropped because a
                                    // provider has joined and no transfer retry can follow.
                                    startVisitCallback = null;
                                    startVisitIntent = null;
                                    callback.onProviderEntered(launchIntent);
                                    //polling stops since the launch will start the video visit
                                    cancelVisitPolling();
                                } else if ("CHAT".equals(updatedVisit.getModality().getModalityType())) {
                                    Logger.info(logTag, "provider connected - chat visit");
                                    Intent launchIntent = getSdk().makeConsumerVisitIntent(updatedVisit, returnIntent);
                                    startVisitCallback = null;
                                    startVisitIntent = null;
                                    callback.onProviderEntered(launchIntent);
                                    cancelVisitPolling();
                                } else if ("PHONE".equals(updatedVisit.getModality().getModalityType())) {
                                    // Phone visits keep polling; the flag makes onProviderEntered
                                    // fire once and passes the return intent unchanged.
                                    if (!phoneVisitConnected) {
                                        Logger.info(logTag, "provider connected - phone visit");
                                        startVisitCallback = null;
                                        startVisitIntent = null;
                                        callback.onProviderEntered(returnIntent);
                                        phoneVisitConnected = true;
                                    }
                                }
                            } else { //otherwise just handle triggers
                                // The count is reported on the first waiting tick and then only
                                // when it changes; Objects.equals also covers a null count.
                                Integer patientsAhead = updatedVisit.getPatientsAheadOfYou();
                                //if it has changed, call back
                                if (lastPatientsAhead == null || !Objects.equals(lastPatientsAhead, patientsAhead)) {
                                    Logger.info(logTag, "waiting room count changed to " + patientsAhead + " - calling back");
                                    callback.onPatientsAheadOfYouCountChanged(patientsAhead);
                                    lastPatientsAhead = patientsAhead;
                                }

                                // check for video callback state change
                                handleVideoCallbackUpdate(updatedVisit, callback);

                                // check for Find First Available Suggestion
                                boolean isAccepted = updatedVisit.isSuggestionAcceptedByConsumer();
                                boolean isSuggested = updatedVisit.isFirstAvailableSuggested();
                                Logger.info(logTag, "FFA - accepted by consumer:" + isAccepted + " isSuggested: " + isSuggested + " Suggest Cache: " + suggestionPrompted);
                                // The prompt flag stays set only while the server still suggests
                                // Find First Available. For example, with a prompt already shown
                                // and isSuggested now false, it drops to false, so a later
                                // suggestion prompts again.
                                suggestionPrompted = suggestionPrompted && isSuggested;

                                // A suggested transfer provider takes precedence over a Find First
                                // Available prompt on the same tick.
                                ProviderImpl suggestedProvider = updatedVisit.getSuggestedTransferProvider();
                                if (suggestedProvider != null) {
                                    // The same provider as last time is not reported again, so the
                                    // callback fires once per suggested provider.
                                    if (lastTransferProvider != null && lastTransferProvider.equals(suggestedProvider)) {
                                        Logger.info(logTag, "Suggested transfer to provider is equal to last transfer- " + suggestedProvider.getFullName());
                                    } else {
                                        lastTransferProvider = suggestedProvider;
                                        VisitTransferImpl transfer = new VisitTransferImpl();
                                        transfer.setProvider(suggestedProvider);
                                        transfer.setQuick(updatedVisit.isSuggestedTransferQuick());
                                        // The transfer is stored on the caller's visit, which
                                        // acceptTransfer and declineTransfer later validate.
                                        visit.setSuggestedTransfer(transfer);
                                        startVisitCallback = callback;
                                        startVisitIntent = returnIntent;
                                        Logger.info(logTag, "Found suggested transfer to provider - " + suggestedProvider.getFullName());
                                        callback.onSuggestedTransfer();
                                    }
                                } else if (updatedVisit.isFirstAvailableSuggested() && !suggestionPrompted && !updatedVisit.isSuggestionAcceptedByConsumer()) {
                                    Logger.info(logTag, "FFA - suggestion triggered.");
                                    // The transfer mode is copied onto the caller's visit so
                                    // DeclineFfaRule can check it later.
                                    suggestionPrompted = true;
                                    visit.setTransferMode(updatedVisit.getTransferMode());
                                    callback.onSuggestFindFirstAvailable();
                                } else if (lastTransferProvider != null) {
                                    // With no suggestion now, the remembered provider is cleared
                                    // so the same provider can be suggested again later.
                                    lastTransferProvider = null;
                                    Logger.info(logTag, "Resetting last polled Provider");
                                }

                                // Chat is reported only when the report has items and its last
                                // ordinal differs from the stored one. The new ordinal then goes
                                // with the next poll.
                                if (updatedVisit.getChatReport() != null && !updatedVisit.getChatReport().getChatItems().isEmpty()) {
                                    if (lastChatOrdinal == null || !lastChatOrdinal.equals(updatedVisit.getChatReport().getLastOrdinal())) {
                                        lastChatOrdinal = updatedVisit.getChatReport().getLastOrdinal();
                                        Logger.info(logTag, "found chat report.  last ordinal =  " + lastChatOrdinal);
                                        callback.onChat(updatedVisit.getChatReport());
                                    }
                                }
                                //track disposition changes
                                String disposition = updatedVisit.getDisposition();
                                // Disposition changes are only logged; no callback is made.
                                if (lastDisposition == null || !lastDisposition.equals(disposition)) {
                                    Logger.info(logTag, "disposition changed to " + disposition);
                                    lastDisposition = disposition;
                                }
                            }
                        } else {
                            Logger.info(logTag, "poll - visit null for some reason");
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Reached by exceptions thrown in the consumer above, such as an
                        // unsupported video platform; the stream then terminates and is reported
                        // through ApiCallback.onFailure.
                        new ApiCallback<>(callback).onFailure(null, e);
                    }
                });
    }

    /**
     * Handle video callback state changes, notifying the callback once when the video callback
     * was accepted or canceled externally.
     *
     * @param updatedVisit visit result from video callback state poll
     * @param callback     callback for {@link StartVisitCallback#onVideoCallbackUpdate(String)}
     */
    public void handleVideoCallbackUpdate(Visit updatedVisit, StartVisitCallback callback) {
        Logger.info(logTag, "handle video callback update " + videoCallbackHandled);
        // Initiated is checked before cancelled, so if both flags are set, EXTERNAL_ACCEPTED is
        // sent.
        if (!videoCallbackHandled) {
            String videoCallbackUpdate = null;
            if (updatedVisit.isVideoCallbackReturnInitiated()) {
                videoCallbackUpdate = "EXTERNAL_ACCEPTED";
            } else if (updatedVisit.isVideoCallbackReturnCanceled()) {
                videoCallbackUpdate = "EXTERNAL_CANCELED";
            }
            // When neither flag is set, the handled flag stays false and the next poll checks
            // again.
            if (!TextUtils.isEmpty(videoCallbackUpdate)) {
                Logger.info(logTag, "update video callback: " + videoCallbackUpdate);
                callback.onVideoCallbackUpdate(videoCallbackUpdate);
                videoCallbackHandled = true;
            }
        }
    }

    /**
     * Stamps the matchmaking start date on whichever side of the pair is present, sends the
     * request and either records an immediate match or starts polling.
     */
    private void startMatchmakingInternal(Pair<VisitImpl, VisitContextImpl> visitTuple, final VisitConsumer consumer, final MatchmakerRequest request, final MatchmakerCallback callback) {
        //put a startDate on the visit
        String specialtyPropertyName = "";
        // The pair always has exactly one non-null side; it decides where the dates and the
        // matched provider are written and which field name the specialty error uses.
        VisitImpl visit = visitTuple.first;
        VisitContextImpl visitContext = visitTuple.second;
        if (visit != null) {
            visit.setMatchmakingStartDate(new Date());
            specialtyPropertyName = "visit.onDemandSpecialty";
        } else if (visitContext != null) {
            visitContext.setMatchmakingStartDate(new Date());
            specialtyPropertyName = "visitContext.onDemandSpecialty";
        }

        final String baseUrl = consumer.getLink("matchmaker").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        // The start date is already set even if this validation fails; a missing specialty is
        // reported under the visit or context field name chosen above.
        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck(consumer, "matchmaker"),
                new NamedConditionRule(specialtyPropertyName, !TextUtils.isEmpty(request.getOnDemandSpecialty())));

        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.startMatchmaking(authHeader, getEndpointUrl(baseUrl), request).enqueue(new ApiCallback<MatchmakingStatusWrapper, SDKErrorImpl>(callback) {

            @Override
            public void onResponse(Call<MatchmakingStatusWrapper> call, Response<MatchmakingStatusWrapper> response) {
                if (response.isSuccessful()) {
                    //a null body means that polling is needed
                    MatchmakingStatusWrapper status = response.body();
                    // A non-null body means a provider was found immediately; a successful
                    // response with no body means matching continues and must be polled.
                    if (status != null) {
                        MatchmakingStatus mmStatus = status.getPayload();
                        ProviderImpl provider = mmStatus.getProvider();
                        Logger.info(logTag, "startMatchmaking - found provider right away - " + provider.getFullName());
                        recordMatchedProvider(visitTuple, provider, mmStatus.isProviderInvited());
                        callback.onProviderFound(provider);
                    } else { //start polling
                        Logger.info(logTag, "startMatchmaking call success, starting polling");
                        // Polling reuses the matchmaker URL and the same request filters.
                        pollMatchmaking(visitTuple, baseUrl, request, callback);
                    }
                } else {
                    super.onResponse(call, response);
                }
            }
        });
    }

    private void pollMatchmaking(final Pair<VisitImpl, VisitContextImpl> visitTuple, final String href, final MatchmakerRequest request, final MatchmakerCallback callback) {
        // Polls matchmaking status until a provider accepts or the list runs out; interval and
        // retry count come from resources.
        int interval = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_matchmaker_poll_interval_ms);
        long retries = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_matchmaker_poll_retries);

        Logger.info(logTag, "startMatchmakerPolling starting - interval = " + interval + ". retries = " + retries);
        final VisitAPI visitApi = apiFactory.getDirectApi(href, VisitAPI.class);
        cancelMatchmakerPolling();
        matchmakerPolling = Observable.interval(0, interval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new Function<Long, ObservableSource<MatchmakingStatusWrapper>>() {

                    @Override
                    public ObservableSource<MatchmakingStatusWrapper> apply(Long tick)
                            throws Exception {
                        Logger.info(logTag, "Sending matchmaker poll request");
                        // Each tick resends the practice, provider types and specialty filters,
                        // with retry(retries) resubscribing a failed request before the error ends
                        // the poll.
                        return visitApi.getMatchmakingStatus(getAuthHeader(href), getEndpointUrl(href), null,
                                request.getPracticeId(), request.getProviderTypes(), request.getOnDemandSpecialty()).retry(retries);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new io.reactivex.functions.Consumer<MatchmakingStatusWrapper>() {

                            @Override
                            public void accept(MatchmakingStatusWrapper wrapper) {
                                if (wrapper != null) {
                                    Logger.info(logTag, "Received updated matchmaking status from poll");
                                    MatchmakingStatus status = wrapper.getPayload();
                                    // Polls that isStatusChanged rejects are ignored, so repeated
                                    // identical statuses cause no callbacks.
                                    String mmStatus = status.getStatus();
                                    ProviderImpl provider = status.getProvider();
                                    //if the status changed, OR we're in a "waiting" status, yet the provider value changed
                                    if (isStatusChanged(status)) {
                                        lastMatchmakerStatus = mmStatus;
                                        lastMatchmakerProvider = provider;
                                        // A provider with a null status is treated like
                                        // PROVIDER_ACCEPTED. Polling is cancelled before the match
                                        // is recorded and reported.
                                        if (provider != null && (mmStatus == null || "PROVIDER_ACCEPTED".equals(mmStatus))) {
                                            Logger.info(logTag, "matchmaker - provider accepted - " + provider.getFullName());
                                            cancelMatchmakerPolling();
                                            recordMatchedProvider(visitTuple, provider, status.isProviderInvited());
                                            callback.onProviderFound(provider);
                                        } else if ("PROVIDER_LIST_EXHAUSTED".equals(mmStatus)) {
                                            // No provider is left, so polling stops and the caller
                                            // is told once.
                                            Logger.info(logTag, "matchmaker - provider list exhausted");
                                            cancelMatchmakerPolling();
                                            callback.onProviderListExhausted();
                                        } else {
                                            // Other statuses are only logged and polling
                                            // continues.
                                            Logger.info(logTag, "unhandled matchmaker status: " + mmStatus);
                                        }
                                    }
                                } else {
                                    Logger.info(logTag, "poll - matchmaking status null for some reason");
                                }
                            }
                        }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Any stream error ends matchmaking polling. HTTP 410 means the server no
                        // longer has the request and gets its own callback.
                        cancelMatchmakerPolling();
                        if (e instanceof HttpException && ((HttpException) e).code() == 410) {
                            Logger.info(logTag, "matchmaker request GONE from server");
                            callback.onRequestGone();
                        } else {
                            new ApiCallback<>(callback).onFailure(null, e);
                        }
                    }
                });
    }

    private void recordMatchedProvider(Pair<VisitImpl, VisitContextImpl> visitTuple, Provider provider, boolean providerInvited) {
        // A context stores only the provider's encrypted id, while a visit stores the provider
        // object itself; both also get an end date and the invited flag.
        VisitImpl visit = visitTuple.first;
        VisitContextImpl visitContext = visitTuple.second;
        if (visitContext != null) {
            visitContext.setProviderId(((AbsIdEntity) provider).getEntityId().getEncryptedId());
            visitContext.setMatchmakingEndDate(new Date());
            visitContext.setProviderInvited(providerInvited);
        } else if (visit != null) {
            visit.setAssignedProvider((ProviderImpl) provider);
            visit.setMatchmakingEndDate(new Date());
            visit.setProviderInvited(providerInvited);
        }
    }

    private boolean isStatusChanged(MatchmakingStatus status) {
        // The && binds before ||, so the result is a status change, or a waiting status together
        // with a changed provider. For example, CONTACTING_PROVIDER with provider A followed by
        // the same status with provider B gives 0, 1 and 1, which is true. The same status with A
        // again gives false.
        int statusChanged = lastMatchmakerStatus == null || !lastMatchmakerStatus.equals(status.getStatus()) ? 1 : 0;
        int waitingStatus = Arrays.asList(matchmakerWaitingStatuses).contains(status.getStatus()) ? 1 : 0;
        // A null remembered provider counts as changed, and a null new provider never does.
        int providerChanged = lastMatchmakerProvider == null || (status.getProvider() != null && !status.getProvider().equals(lastMatchmakerProvider)) ? 1 : 0;
        return statusChanged != 0 || waitingStatus != 0 && providerChanged != 0;
    }

    private void cancelMatchmakingRequest(String baseUrl, SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "cancelMatchmaking started");
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader));
        // Polling stops before the cancel request, so it stays stopped even if the request fails.
        cancelMatchmakerPolling();
        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.cancelMatchmaking(authHeader, getEndpointUrl(baseUrl)).enqueue(new ApiCallback<>(callback));
    }

    private void pollVideoParticipant(final VideoParticipantImpl videoParticipant, final Intent returnIntent, final StartConferenceCallback callback) {
        // Polls the guest participant with the basic auth header until its status is Started,
        // Ended or Cancelled.
        int interval = getSdk().getApplicationContext().getResources().getInteger(R.integer.awsdk_visit_status_poll_interval_ms);
        Logger.info(logTag, "startGuestConference starting - interval = " + interval);
        final String href = videoParticipant.getHref();
        final VisitAPI visitApi = apiFactory.getDirectApi(href, VisitAPI.class);
        videoParticipantPolling = Observable.interval(0, interval, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMap(new Function<Long, ObservableSource<VideoParticipantWrapper>>() {

                    @Override
                    public ObservableSource<VideoParticipantWrapper> apply(Long tick)
                            throws Exception {
                        Logger.info(logTag, "Sending video participant poll request");
                        // A failed poll request is reported through onPollFailure and replaced
                        // with an empty stream, so polling goes on.
                        return visitApi.getVideoParticipant(getBasicAuthHeader(), getEndpointUrl(href))
                                .onErrorResumeNext(error -> {
                                    Logger.info(logTag, "video participant poll failed, notifying callback. returning empty");
                                    callback.onPollFailure(error);
                                    return Observable.empty();
                                });
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        videoParticipantWrapper -> {
                            if (videoParticipantWrapper != null) {
                                VideoParticipantImpl vp = videoParticipantWrapper.getPayload();
                                Logger.info(logTag, String.format("Received updated video participant from poll. status = %s", vp.getStatus()));
                                // Polling is cancelled before each final callback so no later tick
                                // fires a second one; any other status keeps polling.
                                if ("Started".equals(vp.getStatus())) {
                                    Intent launchIntent = getSdk().makeGuestVideoVisitIntent(vp, returnIntent);
                                    cancelVideoParticipantPolling();
                                    callback.onConferenceStarted(launchIntent);
                                } else if ("Ended".equals(vp.getStatus())) {
                                    cancelVideoParticipantPolling();
                                    callback.onConferenceEnded();
                                } else if ("Cancelled".equals(vp.getStatus())) {
                                    cancelVideoParticipantPolling();
                                    callback.onConferenceCanceled();
                                }
                            } else {
                                Logger.info(logTag, "poll - video participant null for some reason");
                            }
                        }, e -> {
                            // Errors that end the stream also clear the subscription before the
                            // failure is reported.
                            cancelVideoParticipantPolling();
                            new ApiCallback<>(callback).onFailure(null, e);
                        });
    }

    /**
     * Accept a predefined transfer.
     *
     * @param v            Visit For which to accept the predefined transfer.
     * @param callback     Callback to execute on callback.
     * @param transferType Transfer to accept
     */
    private void acceptTransfer(Visit v, final VisitTransferCallback callback, final int transferType) {
        Logger.info(logTag, "AcceptTransfer started");
        // Visit polling is stopped first, which also clears lastTransferProvider. Later failures
        // restart it with the kept callback and intent.
        cancelVisitPolling();
        final VisitImpl visit = (VisitImpl) v;
        final String baseUrl = visit.getLink("acceptTransferVisitSuggestion").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        // TransferableRule requires the transfer object matching the type: 20 needs the suggested
        // transfer, anything else needs the decline-and-transfer one.
        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck(visit, "acceptTransferVisitSuggestion"),
                new TransferableRule(v, transferType));

        // Only a suggested transfer is confirmed with the server first; the other type goes
        // straight to fetching the new context.
        if (transferType == 20) {
            VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
            Logger.info(logTag, "Accepting suggested transfer");
            visitApi.acceptTransferVisitSuggestion(authHeader, getEndpointUrl(baseUrl)).enqueue(new ApiCallback<VisitWrapper, SDKErrorImpl>(callback) {
                @Override
                public void onFailure(Call<VisitWrapper> call, Throwable t) {
                    // After the base callback reports the failure, polling restarts with the
                    // callback and intent kept when the transfer was found.
                    super.onFailure(call, t);
                    Logger.info(logTag, "Accept suggested transfer failed");
                    //Restart polling if exception was thrown
                    pollVisitStatus(visit, startVisitIntent, startVisitCallback);
                }

                @Override
                public void onResponse(Call<VisitWrapper> call, Response<VisitWrapper> response) {
                    if (response.isSuccessful()) {
                        Logger.info(logTag, "Suggested transfer successful.");
                        // Once accepted, a context for the transfer provider is fetched, which may
                        // build the new visit right away.
                        fetchTransferVisitContext(visit, callback, transferType);
                    } else {
                        // A 409 with a body carries an updated visit, which is parsed with Gson
                        // into a VisitWrapper.
                        if (response.code() == 409 && response.errorBody() != null) {
                            Logger.info(logTag, "Suggested transfer returned conflict");
                            try {
                                Converter<ResponseBody, ?> converter =
                                        GsonConverterFactory.create().responseBodyConverter(VisitWrapper.class, null, null);
                                VisitWrapper wrapper = (VisitWrapper) converter.convert(response.errorBody());

                                //Preserve cost and visit Context
                                VisitImpl updatedVisit = wrapper.getPayload();
                                // The parsed visit keeps the original's local fields and cost, as
                                // polled copies do.
                                updatedVisit.preserveFrom(visit);
                                updatedVisit.updateVisitCost(visit.getVisitCost());

                                //Build transfers
                                prepareTransfers(updatedVisit);
                                // A decline-and-transfer provider is preferred; the suggested
                                // provider is used only when none is present.
                                ProviderImpl transferProvider = updatedVisit.getDeclineAndTransferProvider();
                                if (transferProvider == null) {
                                    Logger.info(logTag, "Decline and Transfer null. Checking Suggested Transfer");
                                    transferProvider = updatedVisit.getSuggestedTransferProvider();
                                }

                                if (transferProvider != null) {
                                    Logger.info(logTag, "Returning new transfer");
                                    // The new provider is remembered so the restarted poll does
                                    // not report the same suggestion again.
                                    lastTransferProvider = transferProvider;
                                    callback.onVisitTransfer(updatedVisit);
                                } else {
                                    Logger.info(logTag, "Transfer failed. No remaining providers");
                                    callback.onProviderUnavailable();
                                }
                            } catch (IOException e) {
                                Logger.info(logTag, e.getMessage());
                                // An unreadable conflict body falls back to the base callback's
                                // handling of the error response.
                                super.onResponse(call, response);
                            }
                        } else {
                            super.onResponse(call, response);
                        }
                        //Restart polling after failed attempt
                        pollVisitStatus(visit, startVisitIntent, startVisitCallback);
                    }
                }
            });
        } else {
            Logger.info(logTag, "Starting decline and transfer process");
            // Decline-and-transfer needs no confirmation request and goes directly to the context
            // fetch.
            fetchTransferVisitContext(visit, callback, transferType);
        }
    }

    private void prepareTransfers(VisitImpl visit) {
        // Builds transfer objects from the provider fields on the visit, each with its quick flag,
        // so transfer rules and fetchTransferVisitContext can find them.
        if (visit.getDeclineAndTransferProvider() != null) {
            Logger.info(logTag, "Building decline and transfer");
            VisitTransferImpl transfer = new VisitTransferImpl();
            transfer.setProvider(visit.getDeclineAndTransferProvider());
            transfer.setQuick(visit.isDeclineAndTransferQuick());
            visit.setDeclineAndTransfer(transfer);
        }

        if (visit.getSuggestedTransferProvider() != null) {
            Logger.info(logTag, "Building suggested transfer");
            VisitTransferImpl transfer = new VisitTransferImpl();
            transfer.setProvider(visit.getSuggestedTransferProvider());
            transfer.setQuick(visit.isSuggestedTransferQuick());
            visit.setSuggestedTransfer(transfer);
        }
    }

    /**
     * Fetch the visit context for a transfer.
     *
     * @param visit       Visit being transferred.
     * @param callback    Return callback.
     * @param visitTarget target for transfer (decline and transfer / suggested transfer)
     */
    private void fetchTransferVisitContext(final Visit visit, final VisitTransferCallback callback, final int visitTarget) {
        Logger.info(logTag, "Retrieving transfer visit context");

        //Pick the suggested or DandT
        final VisitTransfer currentTransfer;
        // Type 20 reads the suggested transfer and any other value reads the decline-and-transfer
        // one; callers have already checked it exists.
        if (visitTarget == 20) {
            currentTransfer = visit.getSuggestedTransfer();
        } else {
            currentTransfer = visit.getDeclineAndTransfer();
        }

        VisitImpl visitImpl = (VisitImpl) visit;
        // A context is requested for the transfer provider, reusing the visit's consumer and
        // callback number, with no configuration or appointment.
        final VisitConsumer consumer = visitImpl.getVisitConsumer();

        //Fetch visit context
        requestVisitContext(consumer.getEntityId().getEncryptedId(), visitImpl.getCallbackNumber(), consumer,
                currentTransfer.getProvider(), null, null, new SDKCallback<VisitContext, SDKError>() {

                    @Override
                    public void onResponse(VisitContext context, SDKError errors) {
                        if (context != null) {
                            //Preserve visit attributes
                            VisitContextImpl visitContextImpl = (VisitContextImpl) context;
                            VisitImpl visitImpl = (VisitImpl) visit;
                            // The new context points back to the previous visit and proposes that
                            // visit's coupon code.
                            visitContextImpl.setPreviousVisitId(visitImpl.getEntityId());
                            visitContextImpl.setProposedCouponCode(visitImpl.getVisitCost().getCouponCode());
                            // A quick transfer builds the new visit at once, accepting every legal
                            // text for the consumer; otherwise the caller gets the context to
                            // complete itself.
                            if (currentTransfer.isQuick()) {
                                Logger.info(logTag, "Attempting quick transfer");
                                visitContextImpl.setPreviousVisit(visitImpl);
                                visitContextImpl.setQuickTransfer(true);

                                //accept terms
                                for (LegalText lt : context.getLegalTexts()) {
                                    lt.setAccepted(true);
                                }
                                //If quick transfer indicated, call build visit directly.
                                retrieveTransferVisit(context, callback);
                            } else {
                                Logger.info(logTag, "Sending new visit context");
                                callback.onNewVisitContext(context);
                            }
                        } else {
                            Logger.info(logTag, "Visit context missing");
                            // A missing context is passed on with the returned errors.
                            callback.onResponse(null, errors);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        Logger.info(logTag, "Failed to retrieve visit context");
                        callback.onFailure(t);
                    }
                });
    }

    private void retrieveTransferVisit(final VisitContext context, final VisitTransferCallback callback) {
        Logger.info(logTag, "Retrieving transfer visit");
        // Builds the transfer visit through buildVisit, so it waits for the cost poll like any
        // other build.
        buildVisit(context, new SDKValidatedCallback<Visit, SDKError>() {

            @Override
            public void onResponse(Visit visit, SDKError errors) {
                if (visit != null) {
                    ((VisitImpl) visit).setTransferMode(((VisitContextImpl) context).getTransferMode());
                    // When the cost is unchanged, the new visit is ready to start; when it changed
                    // and a proposed coupon can be applied, applying it is tried first; otherwise
                    // the caller gets the context to review.
                    if (!visit.getVisitCost().hasCostChangedWithVisitTransfer()) {
                        Logger.info(logTag, "No cost change. Calling onStartNewVisit");
                        callback.onStartNewVisit(visit);
                    } else if (visit.getVisitCost().canApplyCouponCode()
                            && !TextUtils.isEmpty(context.getProposedCouponCode())) {
                        applyCouponToTransferVisit(context, visit, callback);
                    } else {
                        Logger.info(logTag, "Visit cost has changed. Returning visitContext");
                        callback.onNewVisitContext(context);
                    }
                } else {
                    Logger.info(logTag, "No transfer visit returned");
                    // A null visit is passed on with the returned errors.
                    callback.onResponse(null, errors);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.info(logTag, "Transfer visit failed");
                callback.onFailure(t);
            }

            @Override
            public void onValidationFailure(Map<String, String> errors) {
                Logger.info(logTag, "Transfer visit failed due to validation");
                // Validation problems from building the transfer visit reach the transfer callback
                // unchanged.
                callback.onValidationFailure(errors);
            }
        });
    }

    private void applyCouponToTransferVisit(final VisitContext context, final Visit visit, final VisitTransferCallback callback) {
        Logger.info(logTag, "Cost changed, applying coupon code from previous visit - " + context.getProposedCouponCode());
        applyCouponCode(visit, context.getProposedCouponCode(), new SDKCallback<Void, SDKError>() {

            @Override
            public void onResponse(Void result, SDKError errors) {
                // applyCouponCode updates the visit's cost in place, so the cost check below sees
                // the cost after the coupon.
                if (errors != null) {
                    Logger.info(logTag, "error applying coupon code to transfer visit - can't do quick transfer returning visitContext");
                    callback.onNewVisitContext(context);
                } else if (!visit.getVisitCost().hasCostChangedWithVisitTransfer()) {
                    // The coupon brought the cost back in line, so the caller can start the new
                    // visit.
                    Logger.info(logTag, "No cost change after applying coupon. Calling onStartNewVisit");
                    callback.onStartNewVisit(visit);
                } else {
                    Logger.info(logTag, "Visit cost has changed, even after applying coupon. Returning visitContext");
                    callback.onNewVisitContext(context);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                Logger.info(logTag, "Apply coupon to transfer visit failed - returning visitContext");
                // A failed coupon request is not passed on as a failure; the caller gets the
                // context instead.
                callback.onNewVisitContext(context);
            }
        });
    }

    /**
     * Posts the decline to the visit's declineTransferVisitSuggestion link, with the flag saying
     * whether the provider should be reported.
     */
    private void declineTransferSuggestion(final Visit v, boolean shouldReport, final SDKCallback<Void, SDKError> callback) {

        String baseUrl = ((VisitImpl) v).getLink("declineTransferVisitSuggestion").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "declineTransferVisitSuggestion"));
        VisitAPI visitApi = apiFactory.getApi(baseUrl, VisitAPI.class);
        visitApi.declineTransferVisitSuggestion(authHeader, getEndpointUrl(baseUrl), shouldReport).enqueue(new ApiCallback<>(callback));
    }

    private void validateSpeedPass(SpeedPass speedPass, Map<String, String> errors) {
        SpeedPassImpl speedPassImpl = (SpeedPassImpl) speedPass;
        // A pass is valid only when its visit request carries a speed pass id.
        if (TextUtils.isEmpty(speedPassImpl.getVisitRequest().getSpeedPassId())) {
            errors.put("speedPass", RequestValidator.FIELD_REQUIRED);
        }
        logValidationErrors("validateSpeedPass", errors);
    }

    /**
     * Fails when the callback request's mobile phone number is null or empty.
     */
    public static class VideoCallbackPhoneRule extends RequestValidator.ValueRule<VideoCallback> {
        public VideoCallbackPhoneRule(VideoCallback value) {
            super(value);
        }

        @Override
        public boolean isValid() {
            return !TextUtils.isEmpty(value.getMobilePhoneNumber());
        }

        @Override
        public String getErrorMessage() {
            return "Improper Video Callback object: Empty or null phone number";
        }
    }

    /**
     * Allows any non-retry request; a retry is allowed only when the visit shows a
     * consumer-initiated IVR.
     */
    static class RetryIvrRule extends RequestValidator.ValueRule<Boolean> {
        private Visit visit;

        RetryIvrRule(Visit visit, Boolean isRetry) {
            super(isRetry);
            this.visit = visit;
        }

        @Override
        public boolean isValid() {
            return !value || visit.getHasConsumerInitiatedIVR();
        }

        @Override
        public String getErrorMessage() {
            return "Cannot retry IVR if the consumer has not initiated IVR";
        }
    }

    /**
     * Passes once a chat ordinal has been received, meaning chat has started on this visit.
     */
    static class ChatInitiatedRule extends RequestValidator.ConditionRule {
        ChatInitiatedRule(Long lastOrdinal) {
            super(lastOrdinal != null);
        }

        @Override
        public String getErrorMessage() {
            return "visit chat has not been initiated";
        }
    }

    /**
     * Passes only for a non-null visit whose transfer mode is ASK_ME_TRANSFER.
     */
    static class DeclineFfaRule extends RequestValidator.ConditionRule {
        DeclineFfaRule(Visit visit) {
            super((visit != null && "ASK_ME_TRANSFER".equals(((VisitImpl) visit).getTransferMode())));
        }

        @Override
        public String getErrorMessage() {
            return "Cannot decline Find First Available Suggestion. No suggestion prompted.";
        }
    }

    /**
     * Passes only when the visit carries a suggested transfer object.
     */
    static class SuggestedTransferRule extends RequestValidator.ConditionRule {
        SuggestedTransferRule(Visit visit) {
            super((visit != null && visit.getSuggestedTransfer() != null));
        }

        @Override
        public String getErrorMessage() {
            return "the visit transfer cannot be declined";
        }
    }

    /**
     * Type 20 checks for a suggested transfer and any other value for a decline-and-transfer one;
     * a null visit fails.
     */
    static class TransferableRule extends RequestValidator.ConditionRule {

        TransferableRule(Visit visit, int visitTarget) {
            super((visit != null && (visitTarget == 20
                    ? visit.getSuggestedTransfer() : visit.getDeclineAndTransfer()) != null));
        }

        @Override
        public String getErrorMessage() {
            return "the visit is not transferable";
        }
    }

    /**
     * Passes only when the visit's cost exists and allows a coupon code.
     */
    static class CouponAllowedRule extends RequestValidator.ConditionRule {

        CouponAllowedRule(Visit visit) {
            super((visit != null && visit.getVisitCost() != null && visit.getVisitCost().canApplyCouponCode()));
        }

        @Override
        public String getErrorMessage() {
            return "this visit does not allow coupons to be applied";
        }
    }

    /**
     * Passes only when the visit's cost exists and has no coupon code yet.
     */
    static class NoExistingCouponRule extends RequestValidator.ConditionRule {

        NoExistingCouponRule(Visit visit) {
            super((visit != null && visit.getVisitCost() != null && TextUtils.isEmpty(visit.getVisitCost().getCouponCode())));
        }

        @Override
        public String getErrorMessage() {
            return "the visit already has a coupon code";
        }
    }

    /**
     * Empty feedback passes only with a rating of 7 or more, and non-empty feedback must be
     * shorter than 525 characters: 524 characters pass and 525 fail.
     */
    static class FeedbackTextRule extends RequestValidator.NamedConditionRule {
        private final String feedbackText;

        FeedbackTextRule(String fieldName, Integer npsRating, String feedbackText) {
            super(fieldName, (TextUtils.isEmpty(feedbackText) && npsRating != null && npsRating >= 7)
                    || !TextUtils.isEmpty(feedbackText) && feedbackText.length() < 525);
            this.feedbackText = feedbackText;
        }

        @Override
        public String getErrorMessage() {
            return name + " of " + feedbackText + " is required but missing.";
        }
    }

    /**
     * Passes for a score from 0 to 10 inclusive; a null score fails the check.
     */
    static class NpsRatingRule extends RequestValidator.NamedConditionRule {
        private final Integer npsRating;

        NpsRatingRule(String fieldName, Integer npsRating) {
            super(fieldName, (npsRating != null && npsRating >= 0 && npsRating <= 10));
            this.npsRating = npsRating;
        }

        @Override
        public String getErrorMessage() {
            return name + " of " + npsRating + " is not between 0 and 10";
        }
    }

    /**
     * Passes for a rating from 0 to 5 inclusive; sendRatings maps null ratings to 0 before this
     * rule runs.
     */
    static class RatingRangeRule extends RequestValidator.NamedConditionRule {
        private final int ratingValue;

        RatingRangeRule(String fieldName, Integer ratingValue) {
            super(fieldName, (ratingValue != null && ratingValue >= 0 && ratingValue <= 5));
            this.ratingValue = ratingValue;
        }

        @Override
        public String getErrorMessage() {
            return name + " of " + ratingValue + " is not between 0 and 5";
        }
    }

    /**
     * Passes only when the launch params have the VIDEO_INVITATION feature.
     */
    static class VideoInvitationRule extends RequestValidator.ValueRule<SDKLaunchParams> {

        VideoInvitationRule(SDKLaunchParams value) {
            super(value);
        }

        @Override
        public boolean isValid() {
            return value.hasFeature("VIDEO_INVITATION");
        }

        @Override
        public String getErrorMessage() {
            return "no invitation found";
        }
    }

    /**
     * Initiate an IVR callback request.
     *
     * @param v       Visit for which the ivr callback should be initiated.
     * @param isRetry Whether the ivr callback is a retry of the earlier callback.
     * @param callback    Return callback.
     */
    public void initiateIvrCall(final Visit v, boolean isRetry, final SDKCallback<Void, SDKError> callback) {
        Logger.info(logTag, "initiate IVR started. isRetry: " + isRetry);
        // Requests the IVR call through the visit's callback link using a direct API, with the
        // retry flag checked by RetryIvrRule.
        String baseUrl = ((VisitImpl) v).getLink("callback").getUrl();
        String authHeader = getAuthHeader(baseUrl);

        //the callback link must exist, and a retry is only allowed once the consumer initiated IVR
        RequestValidator.validate(new RequestRule(authHeader), new LinkCheck((AbsSDKEntity) v, "callback"), new RetryIvrRule(v, isRetry));
        VisitAPI visitApi = apiFactory.getDirectApi(baseUrl, VisitAPI.class);
        visitApi.initiateIVRInternal(authHeader, getEndpointUrl(baseUrl), false, isRetry)
                .enqueue(new ApiCallback<>(callback));
    }

    /**
     * Notify that an IVR update has occurred.
     *
     * @param callback       Return callback
     * @param ivrStatus      Status of IVR call.
     * @param ivrRetryCount Number of times IVR has been retried
     */
    private void notifyIvrUpdate(IVRCallback callback, String ivrStatus, int ivrRetryCount) {
        // Null statuses and statuses equal to lastIvrStatus are not reported; any other status is
        // passed on with the retry count.
        if (ivrStatus != null && !ivrStatus.equals(lastIvrStatus)) {
            callback.onUpdate(lastIvrStatus = ivrStatus, ivrRetryCount);
        }
    }

    private boolean isOnMobileNetwork(Context applicationContext) {
        // True only when an active network exists and is of mobile type; with no active network
        // the result is false.
        ConnectivityManager connectivityManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE;
    }

}
