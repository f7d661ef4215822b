/*
 * The conference server's client REST API (the base is the room URL with a trailing slash).
 * Every reply is {"status": "success", "result": ...}.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestTokenRequest;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipResponse;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCalls;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCallsRequest;

import io.reactivex.Completable;
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit turns each method into a POST below the room base, and RxJava types deliver the
 * answers: a Single where the reply's result is read, a Completable where only success matters.
 * The token from requestToken is what later calls send in their token header.
 */
public interface PexipAPI {

    /**
     * The PIN travels as a header and the request details as the JSON body; the reply's result
     * holds the token.
     */
    @POST("api/client/v2/conferences/{conference}/request_token")
    Single<PexipResponse<PexipRequestToken>> requestToken(@Header("pin") String pin,
                                                          @Path("conference") String conferenceId,
                                                          @Body PexipRequestTokenRequest body);

    /**
     * Sends the current token and gets a replacement in the reply's result.
     */
    @POST("api/client/v2/conferences/{conference}/refresh_token")
    Single<PexipResponse<PexipToken>> refreshToken(@Header("token") String token,
                                                   @Path("conference") String conferenceId);

    /**
     * Gives the token back; no result is read.
     */
    @POST("api/client/v2/conferences/{conference}/release_token")
    Completable releaseToken(@Header("token") String token, @Path("conference") String conferenceId);

    /**
     * Starts a media call for the given participant UUID; the request body and the reply's result
     * carry the call details.
     */
    @POST("api/client/v2/conferences/{conference}/participants/{participant}/calls")
    Single<PexipResponse<PexipWebRTCCalls>> calls(@Header("token") String token,
                                                  @Path("conference") String conferenceId,
                                                  @Path("participant") String participantUuid,
                                                  @Body PexipWebRTCCallsRequest body);

    /**
     * Acknowledges the call with the given UUID for that participant; only success or failure is
     * returned.
     */
    @POST("api/client/v2/conferences/{conference}/participants/{participant}/calls/{call}/ack")
    Completable ack(@Header("token") String token, @Path("conference") String conferenceId,
                    @Path("participant") String participantUuid, @Path("call") String callUuid);
}
