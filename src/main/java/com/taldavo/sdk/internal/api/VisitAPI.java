/*
 * The visit calls of the SDK's REST server. Every call takes the Authorization header value and
 * the full URL of the link it follows; answers are the response wrappers ({"<key>": ..., "links"}).
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.entity.provider.ProviderType;
import com.taldavo.sdk.internal.entity.matchmaker.MatchmakerRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingCodeRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DeviceResponseWrapper;
import com.taldavo.sdk.internal.entity.visit.VideoCallbackImpl;
import com.taldavo.sdk.internal.entity.visit.VisitRequest;
import com.taldavo.sdk.internal.entity.wrapper.ChatReportWrapper;
import com.taldavo.sdk.internal.entity.wrapper.GuestInvitesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MatchmakingStatusWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SpeedPassWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitContextWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitCostWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitSummaryWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;

import java.util.List;
import java.util.Set;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VisitAPI {

    /**
     * Header name for every auth parameter. A null value leaves the header off the request.
     */
    String AUTH = "Authorization";

    /**
     * createVisit and updateVisit send the same VisitRequest body and differ only in POST versus
     * PUT.
     */
    @POST
    Call<VisitWrapper> createVisit(@Header(AUTH) String auth, @Url String url, @Body VisitRequest request);

    @PUT
    Call<VisitWrapper> updateVisit(@Header(AUTH) String auth, @Url String url, @Body VisitRequest request);

    /**
     * Observable variant, so each subscription fetches the cost anew.
     */
    @GET
    Observable<VisitCostWrapper> getVisitCost(@Header(AUTH) String auth, @Url String url);

    /**
     * Form-encoded PUT that returns the cost wrapper, the same type that getVisitCost yields.
     */
    @FormUrlEncoded
    @PUT
    Call<VisitCostWrapper> applyCouponCode(@Header(AUTH) String auth, @Url String url, @Field("couponCode") String couponCode);

    /**
     * GET of a single visit wrapper from the given link.
     */
    @GET
    Call<VisitWrapper> findActiveVisit(@Header(AUTH) String auth, @Url String url);

    /**
     * The form keys differ from the parameter names: ffaConfigId is sent as
     * firstAvailableConfigurationId. Either value can be null, which drops it from the query.
     */
    @GET
    Call<SpeedPassWrapper> getSpeedPassEligibleEngagement(@Header(AUTH) String auth, @Url String url,
                                                          @Query("firstAvailableConfigurationId") String ffaConfigId,
                                                          @Query("providerId") String providerId);

    /**
     * Each id is optional, and a null id is left out of the query. ignorePropagation is primitive,
     * so it always appears as true or false.
     */
    @GET
    Call<VisitContextWrapper> getVisitContext(@Header(AUTH) String auth, @Url String url,
                                              @Query("consumerId") String consumerId,
                                              @Query("providerId") String providerId,
                                              @Query("firstAvailableConfigurationId") String ffaConfigId,
                                              @Query("appointmentId") String appointmentId,
                                              @Query("ignorePropagation") boolean ignorePropagation);

    /**
     * Large form POST in which state is filled from stateCode. A null String field is omitted,
     * while firstAvailable is always sent. The guestInvitationEmails Set becomes one repeated
     * field per element, in the set's iteration order; for example, two addresses give
     * guestInvitationEmails twice, and an empty set adds no field.
     */
    @FormUrlEncoded
    @POST
    Call<Void> startVisit(@Header(AUTH) String auth, @Url String url,
                          @Field("consumerId") String consumerId,
                          @Field("visitId") String visitId,
                          @Field("address1") String address1,
                          @Field("address2") String address2,
                          @Field("city") String city,
                          @Field("state") String stateCode,
                          @Field("zipCode") String zipCode,
                          @Field("deviceModel") String deviceModel,
                          @Field("osVersion") String osVersion,
                          @Field("networkType") String networkType,
                          @Field("appVersion") String appVersion,
                          @Field("firstAvailable") boolean firstAvailable,
                          @Field("guestInvitationEmails") Set<String> guestInvitationEmails,
                          @Field("assignedProviderId") String assignedProviderId,
                          @Field("firstAvailableSearchStart") String ffaSearchStart,
                          @Field("firstAvailableSearchEnd") String ffaSearchEnd,
                          @Field("startVisitOption") String startVisitOption,
                          @Field("meetingPlatform") String meetingPlatform);

    /**
     * Reactive counterpart of getVisit that also sends inConference. A null lastChatOrdinal drops
     * that parameter.
     */
    @GET
    Observable<VisitWrapper> getVisitRx(@Header(AUTH) String auth, @Url String url,
                                        @Query("lastChatOrdinal") Long lastChatOrdinal,
                                        @Query("inConference") boolean inConference);

    /**
     * Call-based fetch without inConference. lastChatOrdinal is a boxed Long, so null leaves it
     * out.
     */
    @GET
    Call<VisitWrapper> getVisit(@Header(AUTH) String auth, @Url String url, @Query("lastChatOrdinal") Long lastChatOrdinal);

    /**
     * dueToFailure is always sent as the text true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> cancelVisit(@Header(AUTH) String auth, @Url String url, @Field("dueToFailure") boolean dueToFailure);

    /**
     * POST with no body. Only the HTTP status tells the caller how it went.
     */
    @POST
    Call<Void> endVisit(@Header(AUTH) String auth, @Url String url);

    /**
     * GET of the summary wrapper for the visit behind the link.
     */
    @GET
    Call<VisitSummaryWrapper> getVisitSummary(@Header(AUTH) String auth, @Url String url);

    /**
     * lastChatOrdinal goes with the message in the same form, and a null ordinal omits it. The
     * answer comes back as a ChatReportWrapper.
     */
    @FormUrlEncoded
    @POST
    Call<ChatReportWrapper> addChatMessage(@Header(AUTH) String auth, @Url String url,
                                           @Field("message") String message,
                                           @Field("lastChatOrdinal") Long lastChatOrdinal);

    /**
     * Both values are boxed or nullable, so each one can be omitted independently; for example, a
     * null npsRating sends only feedback.
     */
    @FormUrlEncoded
    @POST
    Call<Void> applyNpsRating(@Header(AUTH) String auth, @Url String url,
                              @Field("npsRating") Integer npsRating, @Field("feedback") String feedback);

    /**
     * Both ratings are Integers, and a null rating is left out of the form.
     */
    @FormUrlEncoded
    @POST
    Call<Void> applyConsumerRatings(@Header(AUTH) String auth, @Url String url,
                                    @Field("providerRating") Integer providerRating,
                                    @Field("visitRating") Integer visitRating);

    /**
     * Sends one question and its answer as two form fields.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitFeedback(@Header(AUTH) String auth, @Url String url,
                                 @Field("questionText") String questionText,
                                 @Field("questionAnswer") String questionAnswer);

    /**
     * Each recipient set becomes repeated fields, one per address. An empty set contributes
     * nothing, and includeVisitSummary is always sent.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVisitSummaryReport(@Header(AUTH) String auth, @Url String url,
                                      @Field("recipients") Set<String> recipients,
                                      @Field("ccRecipients") Set<String> ccRecipients,
                                      @Field("includeVisitSummary") boolean includeVisitSummary);

    /**
     * Both alert flags are always sent. A null mobilePhone is omitted.
     */
    @FormUrlEncoded
    @POST
    Call<Void> setupWaitingRoomAlerts(@Header(AUTH) String auth, @Url String url,
                                      @Field("smsAlerts") boolean smsAlerts,
                                      @Field("emailAlerts") boolean emailAlerts,
                                      @Field("mobilePhone") String mobilePhone);

    /**
     * The callback request goes in the POST body, and the result is read from the status only.
     */
    @POST
    Call<Void> requestVideoCallback(@Header(AUTH) String auth, @Url String url, @Body VideoCallbackImpl videoCallback);

    /**
     * Form POST of three ids and numbers, each of which is dropped when null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRRequestCall(@Header(AUTH) String auth, @Url String url,
                                      @Field("consumerId") String consumerId,
                                      @Field("providerId") String providerId,
                                      @Field("callbackNumber") String callbackNumber);

    /**
     * The form keys differ from the parameter names: isRetry is sent as retry. Both booleans are
     * always present.
     */
    @FormUrlEncoded
    @POST
    Call<Void> initiateIVRInternal(@Header(AUTH) String auth, @Url String url,
                                   @Field("providerInitiated") boolean providerInitiated,
                                   @Field("retry") boolean isRetry);

    /**
     * DELETE with no body aimed at the IVR link.
     */
    @DELETE
    Call<Void> cancelIVR(@Header(AUTH) String auth, @Url String url);

    /**
     * The matchmaker request goes in the POST body, and the answer is the first status wrapper.
     */
    @POST
    Call<MatchmakingStatusWrapper> startMatchmaking(@Header(AUTH) String auth, @Url String url, @Body MatchmakerRequest request);

    /**
     * providerTypes becomes one repeated query parameter per element, each written with
     * String.valueOf. An empty set adds none, and null Strings are omitted. Because this is an
     * Observable, each subscription asks for the status again.
     */
    @GET
    Observable<MatchmakingStatusWrapper> getMatchmakingStatus(@Header(AUTH) String auth, @Url String url,
                                                              @Query("requestId") String requestId,
                                                              @Query("practiceId") String practiceId,
                                                              @Query("providerTypes") Set<ProviderType> providerTypes,
                                                              @Query("onDemandSpecialty") String onDemandSpecialty);

    /**
     * DELETE with no body aimed at the matchmaking link.
     */
    @DELETE
    Call<Void> cancelMatchmaking(@Header(AUTH) String auth, @Url String url);

    /**
     * POST with no body that returns a visit wrapper.
     */
    @POST
    Call<VisitWrapper> acceptTransferVisitSuggestion(@Header(AUTH) String auth, @Url String url);

    /**
     * shouldReport is always sent as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> declineTransferVisitSuggestion(@Header(AUTH) String auth, @Url String url,
                                              @Field("shouldReport") boolean shouldReport);

    /**
     * The form keys differ from the parameter names: visitEncryptedId is sent as the visitId
     * field.
     */
    @FormUrlEncoded
    @POST
    Call<Void> acceptFindFirstAvailableTransferVisitSuggestion(@Header(AUTH) String auth, @Url String url,
                                                               @Field("visitId") String visitEncryptedId);

    /**
     * active is a boxed Boolean, so passing null sends the PUT with an empty form body.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updateMobileSession(@Header(AUTH) String auth, @Url String url, @Field("active") Boolean state);

    /**
     * Each of the three fields is dropped from the form when null.
     */
    @FormUrlEncoded
    @POST
    Call<VideoParticipantWrapper> createVideoParticipant(@Header(AUTH) String auth, @Url String url,
                                                         @Field("videoInviteId") String videoInviteId,
                                                         @Field("name") String name,
                                                         @Field("email") String email);

    /**
     * Observable fetch of the participant that is repeated on each subscription.
     */
    @GET
    Observable<VideoParticipantWrapper> getVideoParticipant(@Header(AUTH) String auth, @Url String url);

    /**
     * connected is a String, not a boolean, so its text is sent exactly as given.
     */
    @FormUrlEncoded
    @PUT
    Call<VideoParticipantWrapper> updateVideoParticipantConnectionStatus(@Header(AUTH) String auth, @Url String url,
                                                                         @Field("connected") String connected);

    /**
     * Takes the same String-typed connected field as the participant update, plus participantId
     * and failureReason. Each null field is omitted.
     */
    @FormUrlEncoded
    @PUT
    Call<VisitWrapper> updateVisitConnectionStatus(@Header(AUTH) String auth, @Url String url,
                                                   @Field("participantId") String participantId,
                                                   @Field("connected") String connected,
                                                   @Field("failureReason") String failureReason);

    /**
     * The two ints and three booleans are always sent, for example manualRefreshCount=0. Only
     * failureReason and videoPlatform can be omitted, by passing null.
     */
    @FormUrlEncoded
    @POST
    Call<Void> sendVideoMetrics(@Header(AUTH) String auth, @Url String url,
                                @Field("userConnected") boolean userConnected,
                                @Field("conferenceActive") boolean conferenceActive,
                                @Field("failureReason") String failureReason,
                                @Field("manualRefreshCount") int manualRefreshCount,
                                @Field("autoRefreshCount") int autoRefreshCount,
                                @Field("videoPlatform") String videoPlatform,
                                @Field("end") boolean end);

    /**
     * GET of the guest invites wrapper.
     */
    @GET
    Call<GuestInvitesWrapper> getGuestInvites(@Header(AUTH) String auth, @Url String url);

    /**
     * Unlike the repeated form fields in startVisit, the addresses here go as a single list body.
     */
    @POST
    Call<Void> inviteVideoGuests(@Header(AUTH) String auth, @Url String url, @Body List<String> emails);

    /**
     * accepted is always sent as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<Void> extendVisit(@Header(AUTH) String auth, @Url String url, @Field("accepted") boolean accepted);

    /**
     * dispositions becomes one repeated query parameter per element. pageSize is an Integer, so
     * null omits it, while removeReconnectedVisits is always present.
     */
    @GET
    Call<VisitListWrapper> searchVisits(@Header(AUTH) String auth, @Url String url,
                                        @Query("startDate") String startDate,
                                        @Query("endDate") String endDate,
                                        @Query("sourceId") String sourceId,
                                        @Query("pageSize") Integer pageSize,
                                        @Query("dispositions") Set<String> dispositions,
                                        @Query("removeReconnectedVisits") boolean removeReconnectedVisits);

    /**
     * GET whose answer uses the same wrapper type as getDevicePairingCode.
     */
    @GET
    Call<DeviceResponseWrapper> getDevicePairingStatus(@Header(AUTH) String auth, @Url String url);

    /**
     * POST with a request body that decodes into DeviceResponseWrapper, like the status check.
     */
    @POST
    Call<DeviceResponseWrapper> getDevicePairingCode(@Header(AUTH) String auth, @Url String url, @Body DevicePairingCodeRequest request);
}
