/*
 * The consumer calls of the SDK's REST server: sign-in (with its second factor), enrollment and
 * its completion, recovery of the e-mail and the password, the consumer, its update and
 * disclaimer, dependents and access to them, service keys, notifications, the payment method, and
 * its insurance subscription with the eligibility check, its health record (conditions, allergies,
 * medications, vitals, documents), its pharmacy and shipping address, the pharmacy searches, and
 * its records: visit reports, past providers, health documents, trackers and follow-ups. Every call
 * after sign-in takes the
 * Authorization header value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.AddressImpl;
import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.consumer.DependentUpdateImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.health.ConsumerHealthItemImpl;
import com.taldavo.sdk.internal.entity.health.TermImpl;
import com.taldavo.sdk.internal.entity.visit.VitalsImpl;
import com.taldavo.sdk.internal.entity.wrapper.AddressWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AllergiesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConditionsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentAccessRequestAnswerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.NotificationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.entity.wrapper.RecoverEmailResponseWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordWrapper;
import com.taldavo.sdk.internal.entity.wrapper.MedicationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmaciesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PharmacyWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VitalsWrapper;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import com.taldavo.sdk.internal.entity.consumer.search.VisitReportSearchRequestImpl;
import com.taldavo.sdk.internal.entity.consumer.tracker.TrackersRequestImpl;
import com.taldavo.sdk.internal.entity.wrapper.DocumentRecordsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PastProvidersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PostVisitFollowUpsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackerTemplatesWrapper;
import com.taldavo.sdk.internal.entity.wrapper.TrackersWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportDetailWrapper;
import com.taldavo.sdk.internal.entity.wrapper.VisitReportsWrapper;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ConsumerAPI {

    String AUTH = "Authorization";

    /**
     * Signs in with credentials and sends no Authorization header. The body is form-encoded, so
     * characters such as & or = in the password are percent-encoded. A null field, for example a
     * null clientKey, is left out of the body entirely.
     */
    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticate(@Url String url, @Field("username") String username,
                                             @Field("password") String password, @Field("clientKey") String clientKey);

    /**
     * Signs in by exchanging a token instead of a username and password, again without an
     * Authorization header. The same null-field rule applies to both fields.
     */
    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> authenticateMutual(@Url String url, @Field("token") String token,
                                                   @Field("clientKey") String clientKey);

    /**
     * Returns the consumer wrapper decoded by the Retrofit converter. Any non-2xx answer leaves
     * the body null, and the status is reported only through the Response.
     */
    @GET
    Call<ConsumerWrapper> getConsumer(@Header(AUTH) String auth, @Url String url);

    /**
     * PUT whose body is the update object, serialized by the Retrofit converter. The answer
     * decodes to the same wrapper type that getConsumer returns.
     */
    @PUT
    Call<ConsumerWrapper> updateConsumer(@Header(AUTH) String auth, @Url String url, @Body AbsConsumerUpdateImpl update);

    /**
     * POST with no body. Call<Void> discards any response body, so success can be judged only from
     * the HTTP status.
     */
    @POST
    Call<Void> acceptOutstandingDisclaimer(@Header(AUTH) String auth, @Url String url);

    /**
     * Mixes two ways of sending criteria: the search criteria go in the POST body, while the date
     * range travels as query parameters. A null startDate or endDate is simply left out of the
     * URL.
     */
    @POST
    Call<VisitReportsWrapper> searchVisitReports(@Header(AUTH) String auth, @Url String url,
                                                 @Body VisitReportSearchRequestImpl request,
                                                 @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Plain GET that follows a single report's link.
     */
    @GET
    Call<VisitReportDetailWrapper> getVisitReportDetail(@Header(AUTH) String auth, @Url String url);

    /** A file the server keeps: a visit report, a health document or a follow-up's attachment. */
    @GET
    Call<ResponseBody> getAttachment(@Header(AUTH) String auth, @Url String url);

    /**
     * maxResults is a boxed Integer, so passing null omits it from the query, and searchText
     * behaves the same way. Both null produces the bare URL.
     */
    @GET
    Call<PastProvidersWrapper> searchPastProviders(@Header(AUTH) String auth, @Url String url,
                                                   @Query("maxResults") Integer maxResults,
                                                   @Query("searchText") String searchText);

    /**
     * pageSize and startIndex are primitive ints, so they are always in the query, for example
     * ?pageSize=20&startIndex=0, even when zero. Only the date strings can be omitted, by passing
     * null.
     */
    @GET
    Call<DocumentRecordsWrapper> searchDocumentRecords(@Header(AUTH) String auth, @Url String url,
                                                       @Query("pageSize") int pageSize, @Query("startIndex") int startIndex,
                                                       @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * DELETE with no body that targets the record's own link. Call<Void> ignores whatever the
     * server answers.
     */
    @DELETE
    Call<Void> removeHealthDocumentRecord(@Header(AUTH) String auth, @Url String url);

    /**
     * searchText is a query parameter, and a null value drops it from the URL.
     */
    @GET
    Call<TrackerTemplatesWrapper> searchTrackerTemplates(@Header(AUTH) String auth, @Url String url,
                                                         @Query("searchText") String searchText);

    /**
     * Trackers are sent as the POST body and nothing comes back but the status.
     */
    @POST
    Call<Void> addTrackers(@Header(AUTH) String auth, @Url String url, @Body TrackersRequestImpl request);

    /**
     * DELETE carrying its filters as query parameters rather than a body. Each null filter is
     * dropped from the URL, so the request matches only the parameters actually given.
     */
    @DELETE
    Call<Void> deleteTrackers(@Header(AUTH) String auth, @Url String url, @Query("templateId") String templateId,
                              @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Uses the same templateId and date query parameters as deleteTrackers, with a GET instead.
     */
    @GET
    Call<TrackersWrapper> searchTrackers(@Header(AUTH) String auth, @Url String url, @Query("templateId") String templateId,
                                         @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * Paging works as in searchDocumentRecords: the int page values are always sent, and the date
     * strings are dropped when null.
     */
    @GET
    Call<PostVisitFollowUpsWrapper> searchPostVisitFollowUps(@Header(AUTH) String auth, @Url String url,
                                                             @Query("pageSize") int pageSize, @Query("startIndex") int startIndex,
                                                             @Query("startDate") String startDate, @Query("endDate") String endDate);

    /**
     * GET of the consumer's current subscription wrapper.
     */
    @GET
    Call<SubscriptionWrapper> getInsuranceSubscription(@Header(AUTH) String auth, @Url String url);

    /**
     * Form-encoded PUT with fifteen String fields. Each null field is left out of the body, so a
     * caller can send only the fields it fills. The form keys come from the annotations, not from
     * the parameter names; for example, relationship is sent as relationshipToSubscriber.
     * ignoreEligibilityChecks is a String, so its text is sent exactly as passed.
     */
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

    /**
     * Returns an Observable, which sends a new GET on each subscription because the adapter clones
     * the call, so operators such as repeat or retry issue fresh requests. A non-2xx answer
     * arrives as an error signal rather than as a value.
     */
    @GET
    Observable<EligibilityCheckWrapper> checkEligibilityStatus(@Header(AUTH) String auth, @Url String url);

    /**
     * sendCode is a primitive boolean, so it is always sent as the text true or false. A null
     * phoneNumber is omitted.
     */
    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> setupTwoFactorAuthentication(@Header(AUTH) String auth, @Url String url,
                                                             @Field("phoneNumber") String phoneNumber,
                                                             @Field("sendCode") boolean sendCode);

    /**
     * POST with no body. The answer decodes to the same AuthenticationWrapper as sign-in.
     */
    @POST
    Call<AuthenticationWrapper> sendTwoFactorAuthenticationCode(@Header(AUTH) String auth, @Url String url);

    /**
     * code is a String, so it is sent exactly as entered; for example, 012345 keeps its leading
     * zero. rememberDevice is always sent as true or false.
     */
    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> validateTwoFactorAuthenticationCode(@Header(AUTH) String auth, @Url String url,
                                                                    @Field("code") String code,
                                                                    @Field("rememberDevice") boolean rememberDevice);

    /**
     * Enrollment details go in the POST body, and the answer decodes as an AuthenticationWrapper.
     */
    @POST
    Call<AuthenticationWrapper> registerConsumer(@Header(AUTH) String auth, @Url String url,
                                                 @Body ConsumerEnrollmentImpl enrollment);

    /**
     * Same shape as registerConsumer, with the completion entity as the body.
     */
    @POST
    Call<AuthenticationWrapper> completeRegistration(@Header(AUTH) String auth, @Url String url,
                                                     @Body CompleteEnrollmentImpl enrollment);

    /**
     * Form POST in which dob is sent as exactly the string the caller formatted. No date
     * conversion happens here.
     */
    @FormUrlEncoded
    @POST
    Call<RecoverEmailResponseWrapper> recoverEmail(@Header(AUTH) String auth, @Url String url,
                                                   @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * Sends the same lastName and dob fields as recoverEmail, plus email. Only the HTTP status
     * reports the outcome.
     */
    @FormUrlEncoded
    @POST
    Call<Void> resetPassword(@Header(AUTH) String auth, @Url String url, @Field("email") String email,
                             @Field("lastName") String lastName, @Field("dob") String dob);

    /**
     * GET of the dependents list behind the given link.
     */
    @GET
    Call<DependentListWrapper> getDependents(@Header(AUTH) String auth, @Url String url);

    /**
     * Dependent details go in the POST body, and the answer decodes to a single dependent wrapper.
     */
    @POST
    Call<DependentWrapper> enrollDependent(@Header(AUTH) String auth, @Url String url,
                                           @Body DependentEnrollmentImpl enrollment);

    /**
     * PUT variant of enrollDependent that takes an update body and returns the same wrapper type.
     */
    @PUT
    Call<DependentWrapper> updateDependent(@Header(AUTH) String auth, @Url String url,
                                           @Body DependentUpdateImpl update);

    /**
     * Form POST with one field. A null guardianEmail leaves the form body empty.
     */
    @FormUrlEncoded
    @POST
    Call<Void> requestDependentAccess(@Header(AUTH) String auth, @Url String url,
                                      @Field("guardianEmail") String guardianEmail);

    /**
     * GET whose answer decodes into DependentAccessRequestAnswerWrapper.
     */
    @GET
    Call<DependentAccessRequestAnswerWrapper> getDependentAccessRequests(@Header(AUTH) String auth, @Url String url);

    /** Accepts for the dependents whose ids are given, joined by commas. */
    @FormUrlEncoded
    @POST
    Call<Void> acceptDependentAccessRequest(@Header(AUTH) String auth, @Url String url,
                                            @Field("dependentIds") String dependentIds);

    /**
     * Unlike acceptDependentAccessRequest, this POST has no body and no dependent ids, so what it
     * declines depends only on the URL.
     */
    @POST
    Call<Void> declineDependentAccessRequest(@Header(AUTH) String auth, @Url String url);

    /**
     * Form POST with a single serviceKey field and no response body.
     */
    @FormUrlEncoded
    @POST
    Call<Void> addServiceKey(@Header(AUTH) String auth, @Url String url, @Field("serviceKey") String serviceKey);

    /**
     * Plain GET of the notifications wrapper.
     */
    @GET
    Call<NotificationsWrapper> getNotifications(@Header(AUTH) String auth, @Url String url);

    /**
     * Same verb, header, URL handling and return type as ConsumerPaymentAPI.getPaymentMethod.
     */
    @GET
    Call<PaymentMethodWrapper> getPaymentMethod(@Header(AUTH) String auth, @Url String url);

    /**
     * GET of the conditions wrapper. Updates go through updateConditions, which sends a list
     * instead.
     */
    @GET
    Call<ConditionsWrapper> getConditions(@Header(AUTH) String auth, @Url String url);

    /**
     * PUT whose body is the whole list passed. An empty list still produces a request with an
     * empty collection as its body.
     */
    @PUT
    Call<Void> updateConditions(@Header(AUTH) String auth, @Url String url, @Body List<ConsumerHealthItemImpl> conditions);

    /**
     * GET of the allergies wrapper, which pairs with updateAllergies.
     */
    @GET
    Call<AllergiesWrapper> getAllergies(@Header(AUTH) String auth, @Url String url);

    /**
     * Same shape as updateConditions, with allergy items as the list body.
     */
    @PUT
    Call<Void> updateAllergies(@Header(AUTH) String auth, @Url String url, @Body List<ConsumerHealthItemImpl> allergies);

    /**
     * GET whose answer type is shared with searchMedications.
     */
    @GET
    Call<MedicationsWrapper> getMedications(@Header(AUTH) String auth, @Url String url);

    /**
     * Unlike conditions and allergies, medications are sent as a list of TermImpl, not
     * ConsumerHealthItemImpl.
     */
    @PUT
    Call<Void> updateMedications(@Header(AUTH) String auth, @Url String url, @Body List<TermImpl> medications);

    /**
     * Decodes into the same MedicationsWrapper as getMedications. A null searchText omits the
     * query parameter.
     */
    @GET
    Call<MedicationsWrapper> searchMedications(@Header(AUTH) String auth, @Url String url, @Query("searchText") String searchText);

    /**
     * practiceId is a query parameter, and a null value drops it from the URL.
     */
    @GET
    Call<VitalsWrapper> getVitals(@Header(AUTH) String auth, @Url String url, @Query("practiceId") String practiceId);

    /**
     * Combines a query parameter with a body: practiceId goes in the URL and the vitals go in the
     * PUT body.
     */
    @PUT
    Call<Void> updateVitals(@Header(AUTH) String auth, @Url String url, @Query("practiceId") String practiceId, @Body VitalsImpl vitals);

    @Multipart
    @POST
    Call<DocumentRecordWrapper> addHealthDocument(@Header(AUTH) String auth, @Url String url, @Part MultipartBody.Part file);

    /**
     * GET of the consumer's current pharmacy.
     */
    @GET
    Call<PharmacyWrapper> getConsumerPharmacy(@Header(AUTH) String auth, @Url String url);

    /**
     * Form-encoded PUT with only the pharmacy id. The status code is the only result.
     */
    @FormUrlEncoded
    @PUT
    Call<Void> updatePharmacy(@Header(AUTH) String auth, @Url String url, @Field("pharmacyId") String pharmacyId);

    /**
     * GET of a pharmacies list from a fixed link, with no filters.
     */
    @GET
    Call<PharmaciesWrapper> getPharmacies(@Header(AUTH) String auth, @Url String url);

    /**
     * The latitude and longitude floats are written with String.valueOf; for example, 42.36f
     * becomes 42.36, but a float keeps only about seven significant digits. radiusMiles is an
     * Integer and is omitted when null, while excludeMailOrder is always sent.
     */
    @GET
    Call<PharmaciesWrapper> findPharmaciesNearMe(@Header(AUTH) String auth, @Url String url, @Query("latitude") float latitude,
                                                 @Query("longitude") float longitude, @Query("radius") Integer radiusMiles,
                                                 @Query("excludeMailOrder") boolean excludeMailOrder);

    /**
     * zipCode is a String, so a value such as 02134 keeps its leading zero in the query.
     */
    @GET
    Call<PharmaciesWrapper> findPharmaciesByZip(@Header(AUTH) String auth, @Url String url, @Query("zipCode") String zipCode);

    /**
     * GET of the consumer's shipping address wrapper.
     */
    @GET
    Call<AddressWrapper> getShippingAddress(@Header(AUTH) String auth, @Url String url);

    /**
     * PUT of the address as the body. The answer decodes to the same wrapper type as
     * getShippingAddress.
     */
    @PUT
    Call<AddressWrapper> updateShippingAddress(@Header(AUTH) String auth, @Url String url, @Body AddressImpl address);
}
