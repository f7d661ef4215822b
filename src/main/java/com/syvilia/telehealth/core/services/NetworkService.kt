/*
 * Thin wrapper over TeleHealthApi that logs each request and forwards it. It returns the RxJava
 * Single unchanged, so callers choose the schedulers and own the subscription. No network work
 * happens until a caller subscribes; only the debug log and the body construction run at call
 * time. initialize is the only call without an auth header. Every other call passes authHeader
 * straight through to the API.
 */
package com.syvilia.telehealth.core.services

import android.util.Log
import com.syvilia.telehealth.core.api.TeleHealthApi
import com.syvilia.telehealth.core.data.AppointmentResponse
import com.syvilia.telehealth.core.data.CommunicationResponse
import com.syvilia.telehealth.core.data.InitializeMeetingBody
import com.syvilia.telehealth.core.data.StartCallResponse
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NetworkService @Inject constructor(private val teleHealthApi: TeleHealthApi) {

    fun initialize(
        meetingId: String,
        displayName: String,
        clientId: String?
    ): Single<String> {
        Log.d("initialize", "====> initialize meeting with meetingID :$meetingId")
        // Only displayName goes into the request body. meetingId and clientId are passed to the
        // API separately, and clientId may be null.
        val body = InitializeMeetingBody(
            displayName = displayName
        )
        return teleHealthApi.initialize(meetingId, body, clientId)
    }

    fun startCall(
        region: String,
        authHeader: String,
        readinessCheck: Boolean = false
    ): Single<StartCallResponse> {
        Log.d("joinMeeting", "====> join meeting")
        // The arguments are reordered here because the API takes readinessCheck before authHeader.
        // readinessCheck is false when the caller omits it.
        return teleHealthApi.startCall(
            region,
            readinessCheck,
            authHeader
        )
    }

    fun appointment(authHeader: String): Single<AppointmentResponse> {
        Log.d(
            "getAppointmentDetails",
            "====> get appointment details"
        )
        return teleHealthApi.appointment(authHeader)
    }

    fun endCall(authHeader: String): Single<Unit> {
        Log.d("endCall", "====> end call")
        // Callers get Unit, so only success or error is meaningful.
        return teleHealthApi.endCall(authHeader)
    }

    fun refreshToken(authHeader: String, meetingId: String): Single<String> {
        Log.d("refreshToken", "====> refresh token")
        return teleHealthApi.refreshToken(authHeader, meetingId)
    }

    fun communication(authHeader: String): Single<CommunicationResponse> {
        Log.d("communicationResponse", "====> get communication response")
        return teleHealthApi.communication(authHeader)
    }
}
