/*
 * The consumer calls of the SDK's REST server: sign-in (with its second factor), enrollment and
 * its completion, recovery of the e-mail and the password, the consumer, its update and
 * disclaimer, dependents and access to them, service keys, notifications, the payment method, and
 * its insurance subscription with the eligibility check. Every call after sign-in takes the
 * Authorization header value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.enrollment.CompleteEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.ConsumerEnrollmentImpl;
import com.taldavo.sdk.internal.entity.enrollment.DependentEnrollmentImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentAccessRequestAnswerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentListWrapper;
import com.taldavo.sdk.internal.entity.wrapper.DependentWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
import com.taldavo.sdk.internal.entity.wrapper.NotificationsWrapper;
import com.taldavo.sdk.internal.entity.wrapper.PaymentMethodWrapper;
import com.taldavo.sdk.internal.entity.wrapper.RecoverEmailResponseWrapper;
import com.taldavo.sdk.internal.entity.wrapper.SubscriptionWrapper;

import io.reactivex.Observable;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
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

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> setupTwoFactorAuthentication(@Header(AUTH) String auth, @Url String url,
                                                             @Field("phoneNumber") String phoneNumber,
                                                             @Field("sendCode") boolean sendCode);

    @POST
    Call<AuthenticationWrapper> sendTwoFactorAuthenticationCode(@Header(AUTH) String auth, @Url String url);

    @FormUrlEncoded
    @POST
    Call<AuthenticationWrapper> validateTwoFactorAuthenticationCode(@Header(AUTH) String auth, @Url String url,
                                                                    @Field("code") String code,
                                                                    @Field("rememberDevice") boolean rememberDevice);

    @POST
    Call<AuthenticationWrapper> registerConsumer(@Header(AUTH) String auth, @Url String url,
                                                 @Body ConsumerEnrollmentImpl enrollment);

    @POST
    Call<AuthenticationWrapper> completeRegistration(@Header(AUTH) String auth, @Url String url,
                                                     @Body CompleteEnrollmentImpl enrollment);

    @FormUrlEncoded
    @POST
    Call<RecoverEmailResponseWrapper> recoverEmail(@Header(AUTH) String auth, @Url String url,
                                                   @Field("lastName") String lastName, @Field("dob") String dob);

    @FormUrlEncoded
    @POST
    Call<Void> resetPassword(@Header(AUTH) String auth, @Url String url, @Field("email") String email,
                             @Field("lastName") String lastName, @Field("dob") String dob);

    @GET
    Call<DependentListWrapper> getDependents(@Header(AUTH) String auth, @Url String url);

    @POST
    Call<DependentWrapper> enrollDependent(@Header(AUTH) String auth, @Url String url,
                                           @Body DependentEnrollmentImpl enrollment);

    @FormUrlEncoded
    @POST
    Call<Void> requestDependentAccess(@Header(AUTH) String auth, @Url String url,
                                      @Field("guardianEmail") String guardianEmail);

    @GET
    Call<DependentAccessRequestAnswerWrapper> getDependentAccessRequests(@Header(AUTH) String auth, @Url String url);

    /** Accepts for the dependents whose ids are given, joined by commas. */
    @FormUrlEncoded
    @POST
    Call<Void> acceptDependentAccessRequest(@Header(AUTH) String auth, @Url String url,
                                            @Field("dependentIds") String dependentIds);

    @POST
    Call<Void> declineDependentAccessRequest(@Header(AUTH) String auth, @Url String url);

    @FormUrlEncoded
    @POST
    Call<Void> addServiceKey(@Header(AUTH) String auth, @Url String url, @Field("serviceKey") String serviceKey);

    @GET
    Call<NotificationsWrapper> getNotifications(@Header(AUTH) String auth, @Url String url);

    @GET
    Call<PaymentMethodWrapper> getPaymentMethod(@Header(AUTH) String auth, @Url String url);
}
