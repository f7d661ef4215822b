/*
 * Turns telehealth server calls into RxJava Singles that do their network work on the io scheduler
 * and deliver results on the Android main thread. The constructor has Dagger inject
 * networkService, and every call goes through it. init sends the meeting id, display name and
 * optional client id and returns a String. The other calls take a raw token and add the "Bearer "
 * prefix themselves. The start-call result is copied into a MeetingSession by a Gson round trip
 * before it reaches the caller.
 */
package com.syvilia.telehealth.core

import com.syvilia.telehealth.core.data.AppointmentResponse
import com.syvilia.telehealth.core.data.CommunicationResponse
import com.syvilia.telehealth.core.data.MeetingSession
import com.syvilia.telehealth.core.data.MeetingSessionResponse
import com.syvilia.telehealth.core.data.StartCallResponse
import com.syvilia.telehealth.core.di.DaggerApiComponent
import com.syvilia.telehealth.core.services.NetworkService
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Locale
import javax.inject.Inject

/**
 * region defaults to the shared Chime constant and is sent only with the start-call request.
 */
class SyviLiaPxSdk (
    private val region: String = Constants.AWS_CHIME_DEFAULT_REGION
) {

    @Inject
    lateinit var networkService: NetworkService

    init {
        // Injection runs during construction, so networkService is set before any method can touch
        // it; reading the lateinit field earlier would throw.
        DaggerApiComponent.create().inject(this)
    }

    fun init(
        meetingId: String,
        displayName: String,
        clientId: String?
    ): Single<String> {
        // Nothing is sent until the caller subscribes. Each subscription sends the request again.
        return initialize(meetingId, displayName, clientId).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun createMeetingSessionDetails(token: String): Single<MeetingSessionResponse>{
        return joinSession(token)
            .map {
                mapToMeetingSessionResponse(it)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getAppointmentDetails(token: String): Single<AppointmentResponse> {
        return appointmentDetails(token)
            .map {
                mapToAppointmentDetails(it)
            }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    fun getCommunicationDetails(token: String): Single<CommunicationResponse> {
        return communicationDetails(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Pass the token without a prefix, since "Bearer " is added here; a prefixed token would go
     * out as "Bearer Bearer …".
     */
    fun endCall(token: String): Single<Unit> {
        return networkService
            .endCall("Bearer $token")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Sends the same prefixed token along with the meeting id and returns the server's String
     * reply.
     */
    fun refreshToken(token: String, meetingId: String): Single<String> {
        return networkService
            .refreshToken("Bearer $token", meetingId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
    private fun initialize(meetingId: String, displayName: String, clientId: String?): Single<String>{
        return networkService
            .initialize(meetingId, displayName, clientId)
    }
    private fun joinSession(token: String): Single<StartCallResponse> {
        return networkService
            .startCall(region, "Bearer $token")
    }
    private fun appointmentDetails(token: String): Single<AppointmentResponse> {
        return networkService
            .appointment("Bearer $token")
    }
    private fun communicationDetails(token: String): Single<CommunicationResponse> {
        return networkService
            .communication("Bearer $token")
    }
    private fun mapToMeetingSessionResponse(startCallResponse: StartCallResponse): MeetingSessionResponse {
        // The same Gson instance, with this naming strategy, both writes and reads, so fields
        // match by name across the two classes. For example, a field meetingId is written under
        // the key "MeetingId" and read back into MeetingSession.meetingId. Fields with no
        // counterpart are dropped or left at their default.
        val gson = GsonBuilder()
            .setFieldNamingStrategy {
                it.name.capitalize(Locale.ROOT)
            }.create()
        val meetingSession = gson.fromJson(
            gson.toJson(startCallResponse),
            MeetingSession::class.java
        )
        return MeetingSessionResponse(meetingSession)
    }
    /**
     * Returns the response unchanged, so the map in getAppointmentDetails passes values straight
     * through.
     */
    private fun mapToAppointmentDetails(response: AppointmentResponse): AppointmentResponse {
        return response
    }
}
