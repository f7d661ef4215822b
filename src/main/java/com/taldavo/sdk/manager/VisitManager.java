/*
 * Visit calls: visit contexts, building, starting and ending visits, matchmaking, transfers, IVR,
 * chat, ratings, reports and guest conferences.
 */
package com.taldavo.sdk.manager;

import android.content.Intent;
import androidx.annotation.Nullable;

import com.taldavo.sdk.entity.Address;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.SDKLaunchParams;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.consumer.VisitSearchRequest;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.Practice;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.entity.visit.Appointment;
import com.taldavo.sdk.entity.visit.ChatReport;
import com.taldavo.sdk.entity.visit.ConsumerFeedbackQuestion;
import com.taldavo.sdk.entity.visit.SpeedPass;
import com.taldavo.sdk.entity.visit.VideoCallback;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.entity.visit.VisitContext;
import com.taldavo.sdk.entity.visit.VisitSummary;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Most methods return void and report through a callback passed last. newVideoCallback and
 * newVisitSearchRequest return their object directly, and the two abandon methods and the two
 * validate methods take no callback at all.
 */
public interface VisitManager {

    void abandonCurrentVisit();

    void abandonGuestConference();

    /**
     * Shares VisitTransferCallback with acceptPostVisitTransfer and acceptSuggestedTransfer. That
     * callback type lets the outcome arrive as a transferred visit, an unavailable provider, a new
     * visit context or a new visit to start.
     */
    void acceptDeclineAndTransfer(Visit visit, VisitTransferCallback callback);

    void acceptFindFirstAvailableTransferVisitSuggestion(Visit v, SDKCallback<Void, SDKError> callback);

    void acceptPostVisitTransfer(Visit visit, VisitTransferCallback callback);

    void acceptSuggestedTransfer(Visit visit, VisitTransferCallback callback);

    void addChatMessage(Visit v, String message, SDKCallback<ChatReport, SDKError> callback);

    void addNpsRating(Visit v, Integer npsRating, String feedback, SDKCallback<Void, SDKError> callback);

    void applyCouponCode(Visit v, String couponCode, SDKCallback<Void, SDKError> callback);

    /**
     * Delivers a Visit for the given VisitContext, such as one from getVisitContext or from
     * VisitTransferCallback.onNewVisitContext. That Visit is what startVisit, startMatchmaking and
     * the other per-visit methods take.
     */
    void buildVisit(VisitContext context, SDKValidatedCallback<Visit, SDKError> callback);

    /**
     * A second way to get a Visit, from a SpeedPass such as the one getSpeedPassEligibleEngagement
     * delivers.
     */
    void buildVisit(SpeedPass speedPass, SDKValidatedCallback<Visit, SDKError> callback);

    void cancelIVR(Visit v, SDKCallback<Void, SDKError> callback);

    void cancelMatchmaking(Visit visit, SDKCallback<Void, SDKError> callback);

    /**
     * Counterpart for matchmaking begun from a VisitContext; the Visit overload above pairs with
     * the Visit overloads of startMatchmaking.
     */
    void cancelMatchmaking(VisitContext context, SDKCallback<Void, SDKError> callback);

    void cancelVisit(Visit v, SDKCallback<Void, SDKError> callback);

    void declineFindFirstAvailableSuggestion(Visit visit, boolean shouldReport, SDKCallback<Void, SDKError> callback);

    void declineTransfer(Visit visit, boolean shouldReport, SDKCallback<Void, SDKError> callback);

    void endVisit(Visit v, SDKCallback<Visit, SDKError> callback);

    void findActiveVisit(Consumer consumer, SDKCallback<Visit, SDKError> callback);

    void generateIntentForInProgressVisit(Visit visit, Intent returnIntent, SDKCallback<Intent, SDKError> callback);

    void getSpeedPassEligibleEngagement(Consumer consumer, FirstAvailableConfiguration ffaConfig, ProviderInfo provider, SDKCallback<SpeedPass, SDKError> callback);

    void getVisitContext(Consumer c, @Nullable ProviderInfo pi, SDKCallback<VisitContext, SDKError> callback);

    void getVisitContext(Consumer consumer, FirstAvailableConfiguration configuration, SDKCallback<VisitContext, SDKError> callback);

    void getVisitContext(Appointment appointment, SDKCallback<VisitContext, SDKError> callback);

    void getVisitSummary(Visit v, SDKCallback<VisitSummary, SDKError> callback);

    void initiateIVRRequestCall(Consumer consumer, ProviderInfo provider, String callbackNumber, SDKCallback<Void, SDKError> callback);

    void monitorIVRStatus(Visit v, IVRCallback callback);

    /**
     * Returns its object directly instead of through a callback. The VideoCallback goes to
     * requestVideoCallback, which reports its own result through a separate SDKCallback.
     */
    VideoCallback newVideoCallback();

    /**
     * Likewise returns a VisitSearchRequest directly, for use as the request argument of
     * searchVisits.
     */
    VisitSearchRequest newVisitSearchRequest();

    void requestVideoCallback(Visit v, VideoCallback callback, SDKCallback<Void, SDKError> resultCallback);

    void retryIVRCallback(Visit visit, SDKCallback<Void, SDKError> callback);

    void searchVisits(Consumer consumer, VisitSearchRequest request, SDKCallback<List<Visit>, SDKError> callback);

    void sendRatings(Visit v, Integer providerRating, Integer visitRating, SDKCallback<Void, SDKError> callback);

    void sendVisitFeedback(Visit v, ConsumerFeedbackQuestion feedbackQuestion, SDKValidatedCallback<Void, SDKError> callback);

    void sendVisitSummaryReport(Visit visit, Set<String> recipients, boolean includeVisitSummary, SDKValidatedCallback<Void, SDKError> callback);

    /**
     * Same as the overload above, plus a second recipient set, recipientsCopy.
     */
    void sendVisitSummaryReport(Visit v, Set<String> recipients, Set<String> recipientsCopy, boolean includeVisitSummary, SDKValidatedCallback<Void, SDKError> callback);

    void setupWaitingRoomAlerts(Visit v, String mobilePhone, boolean smsAlerts, boolean emailAlerts, SDKValidatedCallback<Void, SDKError> callback);

    void startGuestConference(SDKLaunchParams launchParams, String name, String email, Intent returnIntent, StartConferenceCallback callback);

    void startMatchmaking(Visit visit, MatchmakerCallback callback);

    void startMatchmaking(Visit visit, Practice practice, Set<ProviderType> types, MatchmakerCallback callback);

    void startMatchmaking(VisitContext context, MatchmakerCallback callback);

    void startMatchmaking(VisitContext context, Practice practice, Set<ProviderType> types, MatchmakerCallback callback);

    void startVisit(Visit v, Address address, Intent returnIntent, StartVisitCallback callback);

    /**
     * The requested state is a boxed Boolean, and the callback delivers a Boolean result.
     */
    void suspendVisitPolling(Visit v, Boolean state, SDKCallback<Boolean, SDKError> callback);

    /**
     * Returns nothing, so findings reach the caller only through the errors map it supplies.
     * validateVisitContext below works the same way for a VisitContext.
     */
    void validateConsumerFeedbackQuestion(ConsumerFeedbackQuestion feedbackQuestion, Map<String, String> errors);

    void validateVisitContext(VisitContext context, Map<String, String> errors);
}
