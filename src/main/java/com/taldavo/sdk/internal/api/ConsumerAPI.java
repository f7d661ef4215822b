/*
 * The consumer calls of the SDK's REST server: sign-in, the consumer, its update and disclaimer,
 * and its insurance subscription with the eligibility check. Every call after sign-in takes the
 * Authorization header value and the full URL of the link it follows.
 */
package com.taldavo.sdk.internal.api;

import com.taldavo.sdk.internal.entity.consumer.AbsConsumerUpdateImpl;
import com.taldavo.sdk.internal.entity.wrapper.AuthenticationWrapper;
import com.taldavo.sdk.internal.entity.wrapper.ConsumerWrapper;
import com.taldavo.sdk.internal.entity.wrapper.EligibilityCheckWrapper;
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
}
