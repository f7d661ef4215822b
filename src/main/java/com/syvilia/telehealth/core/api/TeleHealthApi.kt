/*
 * Retrofit description of the telehealth HTTP endpoints, with every call returning an RxJava
 * Single. Most calls carry the caller-supplied Authorization header value unchanged. Paths that
 * start with "/" resolve from the host root, which drops any path in the base URL. startCall has
 * no leading slash, so it resolves under the base URL's path.
 */
package com.syvilia.telehealth.core.api

import com.syvilia.telehealth.core.data.AppointmentResponse
import com.syvilia.telehealth.core.data.CommunicationResponse
import com.syvilia.telehealth.core.data.InitializeMeetingBody
import com.syvilia.telehealth.core.data.StartCallResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TeleHealthApi {

    /**
     * These Accept and Content-Type headers apply only to initialize.
     */
    @Headers(
        "accept: text/plain",
        "Content-Type: application/json-patch+json"
    )
    @POST("/initialize/telehealth/{meetingId}")
    fun initialize(@Path("meetingId") meetingId: String, @Body body: InitializeMeetingBody, @Header("x-px-api-client-id") clientId: String?): Single<String>

    @POST("px/telehealth/startCall")
    fun startCall(@Query("region") region: String, @Query("readinessCheck") readinessCheck : Boolean,
                          @Header("Authorization") token: String):
            Single<StartCallResponse>

    @POST("/px/telehealth/endCall")
    fun endCall(@Header("Authorization") token: String):
            Single<Unit>

    @GET("/px/telehealth/appointment")
    fun appointment(@Header("Authorization") token: String): Single<AppointmentResponse>

    @GET("/px/telehealth/communication")
    fun communication(@Header("Authorization") token: String):
            Single<CommunicationResponse>

    @POST("/px/telehealth/refresh/{meetingId}")
    fun refreshToken(@Header("Authorization") token: String, @Path("meetingId") meetingId: String): Single<String>
}
