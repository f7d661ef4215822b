/*
 * Holds the state of one video visit and drives its backend calls through the injected SDK,
 * publishing each result through LiveData for the UI. The flow starts with setSessionDetails, then
 * initialize: the token request succeeds, the token is stored, a refresh timer is armed, and the
 * meeting session and appointment details are fetched. Attendee names are resolved by repeatedly
 * reading appointment details until a matching identifier appears. endCall cancels the refresh
 * timer before asking the backend to end the call. Every subscription goes into one
 * CompositeDisposable, which is disposed in onCleared.
 */
package com.syvilia.telehealth.ui.viewModels.session

import android.content.ContentValues
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.LogLevel
import com.syvilia.telehealth.core.SyviLiaPxSdk
import com.syvilia.telehealth.core.data.AppointmentResponse
import com.syvilia.telehealth.core.data.CommunicationResponse
import com.syvilia.telehealth.core.data.Contained
import com.syvilia.telehealth.core.data.MeetingSessionResponse
import com.syvilia.telehealth.ui.di.DaggerApiComponent
import com.syvilia.telehealth.ui.fragments.BaseFragment
import com.auth0.android.jwt.JWT
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableSingleObserver
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.max

/**
 * Limit of the attendee-name lookup's retry counter (see retrySearchAttendeeName).
 */
private const val FIND_ATTENDEE_NAME_RETRY_COUNT = 8

/**
 * Dependencies are filled in by the init block, so the injected fields are ready before any method
 * runs.
 */
class SessionViewModel : ViewModel() {

    @Inject
    lateinit var syviLiaPxSdk: SyviLiaPxSdk

    @Inject
    lateinit var compositeDisposable: CompositeDisposable

    private val meetingUrl by lazy {
        MutableLiveData<String>()
    }

    /**
     * Holds the last path segment of the meeting URL; the token request and refresh request both
     * send it.
     */
    val meetingToken by lazy {
        MutableLiveData<String>()
    }

    val displayName by lazy {
        MutableLiveData<String>()
    }

    val isTermsAgreed by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Set to false when a meeting session is created and to true once the end-call request
     * finishes, whether it succeeds or fails.
     */
    val isCallEnded by lazy {
        MutableLiveData<Boolean>()
    }

    private val logger = ConsoleLogger(LogLevel.DEBUG)

    /**
     * Meeting session response required for starting and joining the meeting
     */
    private val _meetingSessionResponse by lazy {
        MutableLiveData<MeetingSessionResponse>()
    }

    /**
     * Holds null after a failed session or token request, so observers have to handle a null
     * value.
     */
    val meetingsSessionResponse: LiveData<MeetingSessionResponse> = _meetingSessionResponse

    /**
     * API access token to use REST API
     */
    private val _token by lazy {
        MutableLiveData<String>()
    }

    /**
     * Every backend call after initialization reads this value as its access token, so it must be
     * set before those calls run.
     */
    val token: LiveData<String> = _token

    private val _appointmentDetailsResponse by lazy {
        MutableLiveData<AppointmentResponse>()
    }

    val appointmentDetailsResponse: LiveData<AppointmentResponse> = _appointmentDetailsResponse

    private val _communicationDetailsResponse by lazy(mode = LazyThreadSafetyMode.NONE) {
        MutableLiveData<CommunicationResponseState>()
    }

    /**
     * Exposes a success or failure state instead of null, so observers can tell a failed request
     * apart from one that has not finished.
     */
    val communicationDetailsResponse: LiveData<CommunicationResponseState> =
        _communicationDetailsResponse

    private val _tileNameUpdate by lazy {
        MutableLiveData<Boolean>()
    }

    /**
     * Emits true each time a new attendee name is stored in knownAttendees, so video tiles can
     * redraw their labels.
     */
    val tileNameUpdate: LiveData<Boolean> = _tileNameUpdate

    /**
     * Holds attendee IDs whose names are still being looked up; an ID is removed only when a name
     * is found for it.
     */
    private val pendingAttendees = mutableSetOf<String>()
    /**
     * One counter is shared by every pending lookup and is reset to 0 whenever any name is found.
     */
    private var retryNameSearchCount: Int = 0
    /**
     * Maps meeting attendee IDs to display names.
     */
    val knownAttendees: MutableMap<String, String> = mutableMapOf()

    var buttonFontSize: Float = 0f
    var isUsingClientSuppliedLeaveCallButton: Boolean = false
    lateinit var drawablesMap: HashMap<String, Drawable>
    var sdkClientId: String? = null

    init {
        /**
         * Creating dependency injection with component, module and injects into the instance.
         */
        DaggerApiComponent.create().inject(this)
    }

    /**
     * Kept apart from the composite so that endCall can cancel only the pending refresh timer or
     * refresh request.
     */
    private var refreshTokenDispose: Disposable? = null


    /**
     * This method clears the dispose created.
     */
    public override fun onCleared() {
        super.onCleared()
        // After this call the composite is disposed, and RxJava disposes any subscription added to
        // it later right away.
        compositeDisposable.dispose()
    }

    /**
     * Joining meeting details validation and initializing view model variable
     * @param meetingUrl the url used to create and join meeting session
     * @param displayName the name of the attendee joining the meeting
     */
    fun setSessionDetails(
        meetingUrl: String,
        displayName: String
    ) {
        // Takes the final path segment, so a URL ending in /join/abc123 gives abc123. The !!
        // throws if the URL has no path.
        meetingToken.value = Uri.parse(meetingUrl).lastPathSegment!!
        this.meetingUrl.value = meetingUrl
        this.displayName.value = displayName
    }

    /**
     * Method for initializing token which initializes creating session
     */
    fun initialize() {
        Log.d("initialize()", "====> initializing token")
        // setSessionDetails must run first, because the token request reads meetingToken and
        // displayName.
        fetchToken()
    }

    /**
     * Creates the chime meeting SDK [MeetingSessionConfiguration]
     *
     * @param fragment The current [BaseFragment] used with exception handling to show
     * errors to the user.
     */
    fun createSessionConfiguration(fragment: BaseFragment): MeetingSessionConfiguration {
        // Serializes the stored response and parses it into the UI data class, turning the core
        // response type into the shape the meeting SDK constructors need.
        val meetingSessionResponseStr = Gson().toJson(meetingsSessionResponse.value)
        if (meetingsSessionResponse.value == null) throw NullPointerException("meetingsSessionResponse is null")
        try {
            val meetingSessionResponse = Gson().fromJson(
                meetingSessionResponseStr,
                com.syvilia.telehealth.ui.data.MeetingSessionResponse::class.java
            )

            return MeetingSessionConfiguration(
                CreateMeetingResponse(meetingSessionResponse.response.meetingResponse.meeting),
                CreateAttendeeResponse(meetingSessionResponse.response.attendeeResponse.attendee)
            )
        } catch (exception: Exception) {
            logger.error(
                ContentValues.TAG,
                "Error creating session configuration: ${exception.localizedMessage}"
            )
            fragment.onError(exception.localizedMessage!!, exception)
            throw exception
        }
    }

    /**
     * Making call to the backend to fetch the access token
     */
    private fun fetchToken() {
        // On success, the observer built with true stores the token and also starts the session
        // and appointment requests.
        val observable = syviLiaPxSdk.init(
            meetingToken.value.toString(),
            displayName.value.toString(),
            sdkClientId
        )

        compositeDisposable.add(
            observable.subscribeWith(initTokenObserver(true))
        )
    }

    /**
     * Method to call the refresh token API
     */
    private fun refreshToken(token: String) {
        Log.d("refreshToken", "====> refreshing token")
        // Built with false, the observer stores the new token and arms the next timer but does not
        // create a new session. Kept as refreshTokenDispose, so endCall also cancels the request.
        val observable = syviLiaPxSdk.refreshToken(token, meetingToken.value.toString())
        compositeDisposable.add(
            observable.subscribeWith(initTokenObserver(false)).also { refreshTokenDispose = it }
        )
    }

    /**
     * Method for making a call to the backend to fetch meeting details
     */
    fun createMeetingSession() {
        Log.d("createMeetingSession", "====> creating meeting session")
        // Uses the current access token, so it is called only after a token has been stored.
        val observable = syviLiaPxSdk.createMeetingSessionDetails(_token.value.toString())
        compositeDisposable.add(
            observable.subscribeWith(createMeetingSessionObserver())
        )
    }

    /**
     * Method for making a call to the backend to fetch appointment details
     */
    fun getAppointmentDetails() {
        Log.d("getAppointmentDetails", "====> creating meeting session")
        val observable = syviLiaPxSdk.getAppointmentDetails(_token.value.toString())
        compositeDisposable.add(
            observable.subscribeWith(appointmentDetailsObserver())
        )
    }

    /**
     * Gets communication details for the current session.
     */
    fun getCommunicationDetails() {
        Log.d("getCommunicationDetails", "====> Retrieving communications")
        val observable = syviLiaPxSdk.getCommunicationDetails(_token.value.toString())
        compositeDisposable.add(
            observable.subscribeWith(communicationDetailsObserver())
        )
    }

    /**
     * Removes a single attendee from the telehealth attendee list
     */
    fun removeTelehealthAttendee(attendeeId: String) {
        knownAttendees.remove(attendeeId)
    }

    /**
     * Method to find name of the attendee based on chimeAttendeeId
     */
    fun findUnknownAttendeesNames(attendeeIds: List<String>) {
        // Collects only the IDs that have no stored name yet; IDs already known are skipped.
        val unknownIds = mutableListOf<String>()

        for (id in attendeeIds) {
            if (!knownAttendees.containsKey(id)) {
                unknownIds.add(id)
            }
        }

        // Adding to a set keeps duplicates out, but every pending ID, including ones queued by
        // earlier calls, gets a new lookup here.
        pendingAttendees.addAll(unknownIds)
        for (unknownId in pendingAttendees) {
            findAttendeeName(unknownId)
        }
    }

    /**
     * Check the list of known attendees for one of our familiar faces.
     *
     * @param attendeeId the ID of the chime attendee, which is unique within a meeting.
     */
    fun foundAttendeeName(attendeeId: String): String? =
        knownAttendees[attendeeId]

    /**
     * Method used to make a call to the backend for finding attendee name
     */
    private fun findAttendeeName(chimeAttendeeId: String) {
        // Attendee names come from the contained resources of the appointment details, so each
        // lookup fetches the whole appointment again. A failed request counts as a retry.
        val disposable = syviLiaPxSdk.getAppointmentDetails(_token.value.toString())
            .subscribe(
                { response -> queryUnknownAttendee(response.contained, chimeAttendeeId) },
                { error ->
                    Log.e("onError()", "Error: ${error.message}")
                    retrySearchAttendeeName(chimeAttendeeId)
                }
            )

        compositeDisposable.add(disposable)
    }

    /**
     * Utility method to get the list of all the attendees of the meeting
     *
     * @param containedList the list of attendees who attended the meeting
     * @param chimeAttendeeId the ID of the chime attendee, which is unique within a meeting.
     */
    private fun queryUnknownAttendee(containedList: List<Contained>, chimeAttendeeId: String) {
        // An empty list means the attendee is not listed yet, so a retry is scheduled.
        if (containedList.isEmpty()) {
            retrySearchAttendeeName(chimeAttendeeId)
            return
        }

        for (contained in containedList) {
            // Matches an identifier whose system ends in the chime-attendee-id segment and whose
            // value is this attendee's ID.
            contained.identifier?.firstOrNull {
                it.system.substringAfterLast("/") == "chime-attendee-id" &&
                        it.value == chimeAttendeeId
            }?.also {
                // Only a name marked usual is accepted; without one, return@also skips storing,
                // the ID stays pending and a retry follows.
                val name = contained.name.firstOrNull { name -> name.use == "usual" }?.text ?: return@also
                knownAttendees[chimeAttendeeId] = name
                pendingAttendees.remove(chimeAttendeeId)
                retryNameSearchCount = 0
                _tileNameUpdate.value = true
            }
        }

        // Still pending after the scan means no matching entry with a usable name was found.
        if (pendingAttendees.contains(chimeAttendeeId)) {
            retrySearchAttendeeName(chimeAttendeeId)
        }
    }

    /**
    Method used for making retry calls if name not found.
    For more than 8 retry attempts set count to 0 and exit.
     */
    private fun retrySearchAttendeeName(chimeAttendeeId: String) {
        // The counter starts at 0 and is incremented at values 0 through 8, which allows nine
        // extra lookups. At 9 it is reset to 0 and the lookup stops.
        if (retryNameSearchCount <= FIND_ATTENDEE_NAME_RETRY_COUNT) {
            retryNameSearchCount += 1
            findAttendeeName(chimeAttendeeId)
        } else {
            retryNameSearchCount = 0
        }
    }

    /**
     * Method for end on going meeting and session
     */
    fun endCall() {
        Log.d("endCall", "====> end call")
        // Cancels the refresh timer, or a refresh request in flight, so the token is not renewed
        // after the call is over.
        refreshTokenDispose?.dispose()
        val observable = syviLiaPxSdk.endCall(_token.value.toString())
        compositeDisposable.add(
            observable.subscribeWith(endCallObserver())
        )
    }

    /**
     * A value of 0, the default, means no custom font size was supplied.
     */
    fun shouldAdjustFontSize() = buttonFontSize > 0

    /**
     * RX Observers and RX call responses start from here
     */

    /**
     * RX call observer for create meeting session
     */
    private fun createMeetingSessionObserver(): DisposableSingleObserver<MeetingSessionResponse> {
        return object : DisposableSingleObserver<MeetingSessionResponse>() {
            override fun onSuccess(meetingSessionResponse: MeetingSessionResponse) {
                // Setting the response also clears isCallEnded, so a new session starts out in the
                // not-ended state.
                _meetingSessionResponse.value = meetingSessionResponse
                isCallEnded.value = false
                Log.d("onSuccess()", "====> meeting session created")
            }

            override fun onError(e: Throwable) {
                _meetingSessionResponse.value = null
                Log.e("onError()", "====> error: ${e.message}")
            }
        }
    }

    /**
     * RX call observer for getting appointment details
     */
    private fun appointmentDetailsObserver(): DisposableSingleObserver<AppointmentResponse> {
        return object : DisposableSingleObserver<AppointmentResponse>() {
            override fun onSuccess(appointmentDetailsResponse: AppointmentResponse) {
                _appointmentDetailsResponse.value = appointmentDetailsResponse
                Log.d("onSuccess()", "====> appointment details retrieved successfully")
            }

            override fun onError(e: Throwable) {
                _appointmentDetailsResponse.value = null
                Log.e("onError()", "====> error: ${e.message}")
            }
        }
    }

    private fun communicationDetailsObserver(): DisposableSingleObserver<CommunicationResponse> {
        return object : DisposableSingleObserver<CommunicationResponse>() {
            override fun onSuccess(communicationDetailsResponse: CommunicationResponse) {
                _communicationDetailsResponse.value =
                    CommunicationResponseState.CommunicationApiSucceeded(communicationDetailsResponse)
                Log.d("onSuccess()", "====> communication details retrieved successfully")
            }

            override fun onError(e: Throwable) {
                _communicationDetailsResponse.value = CommunicationResponseState.CommunicationApiFailed
                Log.e("onError()", "====> error: ${e.message}")
            }
        }
    }

    /**
     * Utility RX call observer for meeting session token
     */
    private fun initTokenObserver(createSession: Boolean): DisposableSingleObserver<String> {
        return object : DisposableSingleObserver<String>() {
            override fun onSuccess(token: String) {
                updateTokenAndSubscribe(token)

                // Only the first token, from initialize, starts the session and appointment
                // requests; refreshed tokens skip them.
                if (createSession) {
                    createMeetingSession()
                    getAppointmentDetails()
                }

                Log.d("onSuccess()", "====> meeting initialized successfully")
            }

            override fun onError(e: Throwable) {
                // Clears both token and session, so observers learn that the visit cannot start or
                // go on.
                _token.value = null
                _meetingSessionResponse.value = null
                Log.e("onError()", "====> Error: ${e.message}")
            }
        }
    }

    /**
     * RX call observer for ending the call
     */
    private fun endCallObserver(): DisposableSingleObserver<Any> {
        return object : DisposableSingleObserver<Any>() {
            override fun onSuccess(t: Any) {
                Log.d("onSuccess()", "====> end call success")
                // Both outcomes mark the call as ended, so the UI can leave the call screen even
                // when the backend request fails.
                isCallEnded.value = true
            }

            override fun onError(e: Throwable) {
                Log.e("onError()", "====> error: ${e.message}")
                isCallEnded.value = true
            }
        }
    }

    /**
     * Method for updating the session token and making a refresh call for a new token to the backed
     */
    private fun updateTokenAndSubscribe(token: String) {

        Log.d("Upddate Token", "====> refreshing new token ....")
        // The new token is stored before the timer is armed, so calls made from now on use it.
        _token.value = token

        //Token expiry.
        val tokenExpiryDate = JWT(token).expiresAt!!

        // Fires one minute before expiry with a floor of 10 ms. If expiry is 10 minutes away,
        // 600000 - 60000 gives 540000 ms. If expiry is 30 s away, the value is negative and 10 ms
        // is used.
        val disposable = Observable.timer(
            max(
                10L,
                tokenExpiryDate.time - System.currentTimeMillis() - 60000
            ),
            TimeUnit.MILLISECONDS
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
            { refreshToken(token) }
        )

        compositeDisposable.add(disposable)
        // Only the newest timer is kept here for endCall; each refresh arms the next one, which
        // keeps the token renewed for the whole call.
        refreshTokenDispose = disposable
    }
}
