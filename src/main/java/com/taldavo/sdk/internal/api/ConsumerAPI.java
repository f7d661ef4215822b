/*
 * The consumer calls of the SDK's REST server: sign-in, the consumer, its update and disclaimer,
 * its insurance subscription with the eligibility check, and its records: visit reports, past
 * providers, health documents, trackers and follow-ups. Every call after sign-in takes the
 * Authorization header value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PastProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PostVisitFollowUpsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackerTemplatesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportsWrapper;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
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

public interface ConsumerAPI {

    String AUTH = "Authorization";

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticate(@Url String url, @Field("username") String username,
                                             @Field("password") String password, @Field("clientKey") String clientKey);

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticateMutual(@Url String url, @Field("token") String token,
                                                   @Field("clientKey") String clientKey);

    @GET
    Call<ConsumerWrapper> getConsumer(@Header(AUTH) String auth, @Url String url);

    @PUT
    Call<ConsumerWrapper> updateConsumer(@Header(AUTH) String auth, @Url String url, @Body AbsConsumerUpdateImpl update);

    @POST
    Call<Void> acceptOutstandingDisclaimer(@Header(AUTH) String auth, @Url String url);

    @POST
    Call<VisitReportsWrapper> searchVisitReports(@Header(AUTH) String auth, @Url String url,
                                                 @Body VisitReportSearchRequestImpl request,
                                                 @Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET
    Call<VisitReportDetailWrapper> getVisitReportDetail(@Header(AUTH) String auth, @Url String url);

    /** A file the server keeps: a visit report, a health document or a follow-up's attachment. */
    @GET
    Call<ResponseBody> getAttachment(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<PastProvidersWrapper> searchPastProviders(@Header(AUTH) String auth, @Url String url,
                                                   @Query("maxResults") Integer maxResults,
                                                   @Query("searchText") String searchText);

    @GET
    Call<DocumentRecordsWrapper> searchDocumentRecords(@Header(AUTH) String auth, @Url String url,
                                                       @Query("pageSize") int pageSize, @Query("startIndex") int startIndex,
                                                       @Query("startDate") String startDate, @Query("endDate") String endDate);

    @DELETE
    Call<Void> removeHealthDocumentRecord(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<TrackerTemplatesWrapper> searchTrackerTemplates(@Header(AUTH) String auth, @Url String url,
                                                         @Query("searchText") String searchText);

    @POST
    Call<Void> addTrackers(@Header(AUTH) String auth, @Url String url, @Body TrackersRequestImpl request);

    @DELETE
    Call<Void> deleteTrackers(@Header(AUTH) String auth, @Url String url, @Query("templateId") String templateId,
                              @Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET
    Call<TrackersWrapper> searchTrackers(@Header(AUTH) String auth, @Url String url, @Query("templateId") String templateId,
                                         @Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET
    Call<PostVisitFollowUpsWrapper> searchPostVisitFollowUps(@Header(AUTH) String auth, @Url String url,
                                                             @Query("pageSize") int pageSize, @Query("startIndex") int startIndex,
                                                             @Query("startDate") String startDate, @Query("endDate") String endDate);

    @GET
    Call<SubscriptionWrapper> getInsuranceSubscription(@Header(AUTH) String auth, @Url String url);

    @FormUrlEncoded
    @PUT
    Call<SubscriptionWrapper> updateInsuranceSubscription(@Header(AUTH) String auth, @Url String url,
                                                          @Field("consumerId") String consumerId,
                                                          @Field("healthPlanId") String healthPlanId,
                                                          @Field("subscriberId") String subscriberId,
                                                          @Field("subscriberSuffix") String subscriberSuffix,
                                                          @Field("primarySubscriberFirstName") String primarySubscriberFirstName,
                                                          @Field("primarySubscriberLastName") String primarySubscriberLastName,
                                                          @Field("primarySubscriberDob") String primarySubscriberDob,
                                                          @Field("relationshipToSubscriber") String relationship,
                                                          @Field("eligibilityRequestId") String eligibilityRequestId,
                                                          @Field("ignoreEligibilityChecks") String ignoreEligibilityChecks,
                                                          @Field("firstName") String firstName,
                                                          @Field("lastName") String lastName,
                                                          @Field("middleInitial") String middleInitial,
                                                          @Field("gender") String gender,
                                                          @Field("dob") String dob);

    @GET
    Observable<EligibilityCheckWrapper> checkEligibilityStatus(@Header(AUTH) String auth, @Url String url);
}
