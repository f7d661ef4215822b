/*
 * Runs the video-visit waiting room: it shows the local camera preview, a pulsing animation and an
 * action bar, and switches between a waiting screen, a single full-screen remote tile or shared
 * screen, and a two-column grid of tiles. The meeting callbacks (attendees joined, left, muted,
 * tiles added or removed) first update the attendee map in meetingViewModel and then call
 * updateVideoTileState, which picks the layout from the number of remote attendees and the
 * view-mode flags. Button states are not kept in fields; the image currently shown on each button
 * is recorded in the view's tag, and every toggle reads that tag back. Timers scheduled from the
 * appointment start time show a dialog six minutes after start and switch the screen text fifteen
 * minutes after start, while a one-minute poll for communications can trigger that switch early.
 * All of these timers are cancelled when the first remote attendee appears.
 */
package com.syvilia.telehealth.ui.fragments

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.app.AlertDialog
import android.content.ContentValues.TAG
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.hardware.camera2.CameraManager
import android.icu.util.Calendar
import android.media.MediaPlayer
import android.os.Bundle
import android.transition.ChangeBounds
import android.transition.Transition
import android.transition.TransitionManager
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.animation.AnticipateOvershootInterpolator
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.TextureRenderView
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.syvilia.telehealth.core.data.COMMUNICATION_RESOURCE_TYPE
import com.syvilia.telehealth.core.utils.SyviLiaUtils
import com.syvilia.telehealth.core.utils.AttendeeNameUtil
import com.syvilia.telehealth.core.utils.dpToPx
import com.syvilia.telehealth.core.utils.pxToDp
import com.syvilia.telehealth.ui.R
import com.syvilia.telehealth.ui.databinding.WaitingRoomFragmentBinding
import com.syvilia.telehealth.ui.fragments.adapter.RecyclerViewVideoTileAdapter
import com.syvilia.telehealth.ui.viewModels.session.CommunicationResponseState
import com.devs.vectorchildfinder.VectorChildFinder
import com.devs.vectorchildfinder.VectorDrawableCompat
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * Overrides the attendee and video-tile callbacks and updateVideoTileState. It relies on
 * sessionViewModel, meetingViewModel, logger, attendeeName and fetchPrimaryColorFromTheme, none of
 * which are declared in this class.
 */
class WaitingRoomFragment : WaitingRoomBaseFragment() {

    /**
     * Set to true once waitingRoomUpdateAtFifteenMinutes has changed the screen text.
     * oneWayMessage checks it when the view is created and starts polling only while it is false.
     */
    private var fifteenMinuteUpdate: Boolean = false

    private lateinit var recyclerViewVideoTileAdapter: RecyclerViewVideoTileAdapter

    private lateinit var binding: WaitingRoomFragmentBinding
    /**
     * Handle for the six-minute dialog timer. It is disposed and replaced each time
     * sixMinuteDialogBox schedules a new timer, and disposed by playSoundWhenFirstAttendeeJoins and
     * onDestroyView.
     */
    private var sixMinuteDialogTimer: Disposable? = null
    /**
     * Holds the dialog shown by showMessage so that the arrival of the first remote attendee can
     * dismiss it if it is still open.
     */
    private var sixMinuteWaitingRoomAlert: AlertDialog? = null
    /**
     * Handle for the fifteen-minute timer. It is disposed when the fifteen-minute update runs, from
     * any trigger, when a new timer replaces it, when the first remote attendee arrives or when the
     * view is destroyed.
     */
    private var fifteenMinuteObserver: Disposable? = null
    private var appointmentStartObserver: Disposable? = null
    private lateinit var cameraManager: CameraManager
    /**
     * These padding values are pixel amounts converted from dp once, when the fragment is
     * constructed. The name label uses a 9dp left padding while the mic-off icon sits at its start
     * and 11dp without the icon; top and bottom padding stay at 5dp in both cases.
     */
    private val horizontalPadding: Int = 11.dpToPx
    private val verticalPadding: Int = 5.dpToPx
    private val leftPadding: Int = 9.dpToPx
    /**
     * Assigned only when oneWayMessage starts polling. It is disposed once a Communication entry
     * arrives, when the first remote attendee joins or when the view is destroyed.
     */
    private lateinit var oneWayMessageIntervalObserver: Disposable
    private lateinit var videoPreview: TextureRenderView
    private lateinit var recyclerView: RecyclerView

    /**
     * The setup calls run in an order later steps depend on. The binding is inflated first because
     * every later step reads it. setupVideoTiles creates the adapter before any callback can use
     * it. setupLocalCamera gives the capture source a device and format before onStart starts
     * capturing.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view returned by super is ignored; the inflated binding root is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        setupBindings(inflater, container)
        setupBreather()
        setupActionBar()
        setupVideoTiles()
        setupMicrophone()
        setupLocalCamera()
        setupCameraButton()
        setupRemoteAudioVideo()
        setupVideoTileChangeListener()
        setupContentShareListener()

        return binding.root
    }

    /**
     * Checked on every resume. An "end_call" extra set to true on the activity intent ends the
     * call, and the extra is then reset to false so the same intent does not end the call again on
     * a later resume. The value is null only when the activity, intent or extras are absent.
     */
    override fun onResume() {
        super.onResume()
        val shouldEndCall = activity?.intent?.extras?.getBoolean("end_call")
        if (shouldEndCall != null && shouldEndCall) {
            sessionViewModel.endCall()
            activity?.intent?.putExtra("end_call", false)
        }
    }

    /**
     * Capture is restarted only when local video was not turned off. The order is: attach the
     * preview as a sink, start sending local video, then start the camera. This is why the camera
     * stays off after a return if the user had turned it off.
     */
    override fun onStart() {

        if (!meetingViewModel.isVideoMuted) {
            meetingViewModel.cameraCaptureSrc.addVideoSink(binding.videoPreview)
            meetingViewModel.audioVideo.startLocalVideo(meetingViewModel.cameraCaptureSrc)
            meetingViewModel.cameraCaptureSrc.start()
        }

        super.onStart()
    }

    override fun onDestroyView() {
        appointmentStartObserver?.dispose()
        sixMinuteDialogTimer?.dispose()
        fifteenMinuteObserver?.dispose()
        if (::oneWayMessageIntervalObserver.isInitialized) oneWayMessageIntervalObserver.dispose()
        super.onDestroyView()
    }

    private fun setupBindings(inflater: LayoutInflater, container: ViewGroup?) {
        binding = WaitingRoomFragmentBinding.inflate(inflater, container, false)
    }

    /**
     * Tints the breathing image with the theme's primary colour and runs it forever. It scales
     * from its current size down to 0.5 over 4000 ms, then reverses back, so one full pulse takes
     * 8 seconds.
     */
    private fun setupBreather() {
        val breatherImageView: ImageView = binding.breatherImageView
        breatherImageView.drawable.colorFilter = PorterDuffColorFilter(
            fetchPrimaryColorFromTheme(), PorterDuff.Mode.SRC_ATOP
        )

        val animator: ObjectAnimator = ObjectAnimator
            .ofPropertyValuesHolder(
                breatherImageView,
                PropertyValuesHolder.ofFloat("scaleX", 0.5f),
                PropertyValuesHolder.ofFloat("scaleY", 0.5f)
            )
        animator.duration = 4000
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.repeatCount = ObjectAnimator.INFINITE
        animator.start()
    }

    private fun setupActionBar() {
        val leaveCallButton = binding.actionBar.leaveCallButton

        // Button images are looked up by string key in sessionViewModel.drawablesMap, which lets a
        // client supply its own images.
        leaveCallButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_leave_call_button_img"])
        leaveCallButton.setOnClickListener {
            onLeaveCall()
        }
        // The vector path "athenaPathA" is recoloured only when the default leave-call drawable is
        // in use; a client-supplied image is left untouched.
        if (!sessionViewModel.isUsingClientSuppliedLeaveCallButton) {
            val pathA: VectorDrawableCompat.VFullPath = VectorChildFinder(
                requireContext(), R.drawable.default_syvilia_leave_call_button_img, leaveCallButton
            ).findPathByName("athenaPathA")
            pathA.fillColor = fetchPrimaryColorFromTheme()
        }

        val switchCameraButton = binding.actionBar.switchCameraButton

        switchCameraButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_switch_camera_button_img"])
        switchCameraButton.setOnClickListener{
            onFlipCamera()
        }

        configureSingleViewOrGridViewToggle()

        // Reacts only to ACTION_DOWN and only when no screen is being shared; during a share, the
        // single-tap listener on contentShare takes over. Returning false means the touch is not
        // consumed, so the views underneath still receive it.
        binding.actionBarContainer.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN  && !meetingViewModel.isContentShare) {
                actionBarToggle(event)
            }
            return@setOnTouchListener false
        }
    }

    /**
     * Called again after every attendee change so that the toggle's enabled state follows
     * meetingViewModel.isGridViewButtonEnabled. When disabled, both the image alpha (128 of 255)
     * and the view alpha (0.5) are halved.
     */
    private fun configureSingleViewOrGridViewToggle() {
        val singleViewToggle = binding.actionBar.singleViewToggle

        singleViewToggle.setImageDrawable(sessionViewModel.drawablesMap["syvilia_more_options_grid_view_button_img"])

        when(meetingViewModel.isGridViewButtonEnabled) {
            true -> {
                binding.actionBar.singleViewToggle.imageAlpha = 255
                binding.actionBar.singleViewToggle.alpha = 1.0F
            }
            false -> {
                binding.actionBar.singleViewToggle.imageAlpha = 128
                binding.actionBar.singleViewToggle.alpha = 0.5F
            }
        }

        binding.actionBar.singleViewToggle.isEnabled = meetingViewModel.isGridViewButtonEnabled

        // The icon shows the layout a tap will switch to. In grid mode (enabled and not full
        // screen) it shows the single-view image; otherwise it shows the grid image.
        if (meetingViewModel.isGridViewButtonEnabled && !meetingViewModel.isFullScreenView) {
            setSingleViewDrawable()
        } else {
            setGridViewDrawable()
        }

        singleViewToggle.setOnClickListener {
            onSingleViewOrGridViewToggled()
        }
    }

    /**
     * The tag records which image is shown, because onSingleViewOrGridViewToggled decides the next
     * mode from the tag and not from the drawable.
     */
    private fun setGridViewDrawable() {
        binding.actionBar.singleViewToggle.setImageDrawable(sessionViewModel.drawablesMap["syvilia_more_options_grid_view_button_img"])
        binding.actionBar.singleViewToggle.tag = "syvilia_more_options_grid_view_button_img"
    }

    private fun setSingleViewDrawable() {
        binding.actionBar.singleViewToggle.setImageDrawable(sessionViewModel.drawablesMap["syvilia_more_options_single_view_button_img"])
        binding.actionBar.singleViewToggle.tag = "syvilia_more_options_single_view_button_img"
    }

    /**
     * Example: when the tag holds the grid image, a tap shows the single-view image, clears
     * isFullScreenView and re-lays out, so two or more remote attendees appear as a grid. Any
     * other tag does the reverse.
     */
    private fun onSingleViewOrGridViewToggled() {
        val singleViewToggle = binding.actionBar.singleViewToggle

        when (singleViewToggle.tag) {
            "syvilia_more_options_grid_view_button_img" -> {
                setSingleViewDrawable()
                meetingViewModel.isFullScreenView = false
                updateVideoTileState()
            }
            else -> {
                setGridViewDrawable()
                meetingViewModel.isFullScreenView = true
                updateVideoTileState()
            }
        }
    }

    /**
     * Sets up a vertical grid with two spans. The span lookup queries the adapter only at layout
     * time, and the adapter is assigned just below, before the grid can be laid out.
     */
    private fun setupVideoTiles() {
        recyclerView = binding.recyclerViewVideo

        val gridLayoutManager = GridLayoutManager(activity, 2, LinearLayoutManager.VERTICAL, false)

        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // the first-item view type spans the full row, the item view type half of it
                return when (recyclerViewVideoTileAdapter.getItemViewType(position)) {
                    RecyclerViewVideoTileAdapter.TYPE_FIRST_ITEM -> 2
                    RecyclerViewVideoTileAdapter.TYPE_ITEM -> 1
                    else -> -1
                }
            }
        }
        recyclerView.layoutManager = gridLayoutManager
        recyclerViewVideoTileAdapter = RecyclerViewVideoTileAdapter(meetingViewModel, requireContext())
        recyclerView.adapter = recyclerViewVideoTileAdapter

        (recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false

        // The appointment-time timers and the communications poll are started here, so they begin
        // once per created view.
        messagingPillUpdateOnAppointmentTime()
        oneWayMessage()
    }

    private fun setupMicrophone() {
        binding.actionBar.muteButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_mute_button_img"])
        // The tag "syvilia_mute_button_img" means the microphone is live and the button
        // offers to mute. onMuteClick relies on this meaning.
        binding.actionBar.muteButton.tag = "syvilia_mute_button_img"
        binding.actionBar.muteButton.setOnClickListener {
            onMuteClick()
        }
    }

    /**
     * The alphatar text is what the "video off" card shows in place of the camera image. The
     * preview renderer is initialised with the shared eglCore.
     */
    private fun setupLocalCamera() {
        binding.videoPreviewOffTextView.text = AttendeeNameUtil.getAlphatar(attendeeName)

        binding.videoPreview.let {
            it.setLogger(logger)
            it.init(meetingViewModel.eglCore)
            videoPreview = it
        }

        cameraManager = context?.getSystemService(Context.CAMERA_SERVICE) as CameraManager

        // Requires a front camera: first throws if listVideoDevices returns none. The first
        // capture format in the list returned for that device is used.
        MediaDevice.listVideoDevices(cameraManager).first { mediaDevice ->
            mediaDevice.type == MediaDeviceType.VIDEO_FRONT_CAMERA
        }.also {
            meetingViewModel.cameraCaptureSrc.device = it
            // The preview is mirrored when the selected device is a front camera, which is always
            // the case after the filter above.
            videoPreview.setMirror(meetingViewModel.cameraCaptureSrc.device?.type == MediaDeviceType.VIDEO_FRONT_CAMERA)
            meetingViewModel.cameraCaptureSrc.format =
                MediaDevice.listSupportedVideoCaptureFormats(cameraManager, it).first()
        }
    }

    /**
     * The tag "syvilia_video_off_button_img" means the camera is on and the button offers to
     * turn it off. onCameraToggle branches on this tag.
     */
    private fun setupCameraButton() {
        binding.actionBar.cameraButton.tag = "syvilia_video_off_button_img"

        binding.actionBar.cameraButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_video_off_button_img"])
        binding.actionBar.cameraButton.setOnClickListener {
            onCameraToggle()
        }

        binding.videoOffPreviewCardView.visibility = View.INVISIBLE
        binding.videoPreviewCardView.visibility = View.VISIBLE
    }

    private fun setupVideoTileChangeListener() {
        // Observed with the view lifecycle, so updates stop when the view is destroyed. Each
        // update refreshes the names from knownAttendees, re-registers the local attendee under
        // attendeeName, refreshes the local alphatar and re-lays out the tiles.
        sessionViewModel.tileNameUpdate.observe(viewLifecycleOwner, Observer {
            meetingViewModel.updateNames(sessionViewModel.knownAttendees)
            meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                meetingViewModel.localTelehealthAttendeeId, attendeeName
            )
            binding.videoPreviewOffTextView.text = AttendeeNameUtil.getAlphatar(attendeeName)
            updateVideoTileState()
        })
    }

    private fun setupContentShareListener() {
        // While a screen is shared, contentShare receives the taps, so the action bar is toggled
        // from here instead of from the container's touch listener.
        binding.contentShare.setSingleTapListener { motionEvent -> // single tap to show and hide control bar
            if (meetingViewModel.isContentShare) {
                actionBarToggle(motionEvent)
            }
        }
    }

    /**
     * A hidden bar is made visible before it slides up, so the transition has something to
     * animate. A visible bar slides down only when the touch falls outside the bar's global
     * visible rectangle, so taps on its buttons do not hide it.
     */
    private fun actionBarToggle(motionEvent: MotionEvent) {
        if (binding.actionBar.root.visibility != View.VISIBLE) {
            binding.actionBar.root.visibility = View.VISIBLE
            slideUpActionBar()
        } else {
            val outRect = Rect()
            binding.actionBar.root.getGlobalVisibleRect(outRect)
            if (!outRect.contains(motionEvent.rawX.toInt(), motionEvent.rawY.toInt())) {
                slideDownActionBar()
            }
        }
    }

    /**
     * Handled the same way as attendees leaving: each attendee is removed from both view models,
     * then the toggle and the layout are refreshed.
     */
    override fun onAttendeesDropped(
        attendeeInfo: Array<AttendeeInfo>,
    ) {
        // the anonymous object resolves the name of the enclosing function for logging
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        // The destructuring takes the first component of each AttendeeInfo, which is used as the
        // attendee id.
        for ((attendeeId) in attendeeInfo) {
            meetingViewModel.removeTelehealthAttendee(attendeeId)
            sessionViewModel.removeTelehealthAttendee(attendeeId)
        }
        configureSingleViewOrGridViewToggle()
        updateVideoTileState()
    }

    /**
     * The local attendee is recorded with default flags. A remote attendee is stored as
     * video-muted until a video tile arrives. For an attendee not yet in
     * allTelehealthAttendeesMap, isFullScreenView is also cleared so that the grid becomes the
     * default view. There is no updateVideoTileState call here.
     */
    override fun onAttendeesJoined(
        attendeeInfo: Array<AttendeeInfo>,
    ) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        for ((attendeeId) in attendeeInfo) {
            when {
                // Check if the join event is locally triggered
                meetingViewModel.localTelehealthAttendeeId == attendeeId -> {
                    meetingViewModel.addOrUpdateAttendeeByAttendeeId(attendeeId)
                }
                // Check if this attendee is not yet known
                !meetingViewModel.allTelehealthAttendeesMap.any { it.key == attendeeId } -> {
                    meetingViewModel.isFullScreenView = false

                    meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                        attendeeId = attendeeId,
                        isVideoMuted = true,
                        isRemote = true,
                        shouldUpdateRecyclerViewItem = true
                    )
                }
                else -> {
                    meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                        attendeeId = attendeeId,
                        isVideoMuted = true,
                        isRemote = true,
                        shouldUpdateRecyclerViewItem = true
                    )
                }
            }
        }
        configureSingleViewOrGridViewToggle()
        // Name lookup is requested only for remote ids. Example: a join of [local, A] looks up
        // [A], while a join of only [local] requests nothing.
        attendeeInfo.map { it.attendeeId }.filter { it != meetingViewModel.localTelehealthAttendeeId }.run {
            if (isNotEmpty())
                sessionViewModel.findUnknownAttendeesNames(this)
        }
    }

    override fun onAttendeesLeft(
        attendeeInfo: Array<AttendeeInfo>,
    ) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        for ((attendeeId) in attendeeInfo) {
            meetingViewModel.removeTelehealthAttendee(attendeeId)
            sessionViewModel.removeTelehealthAttendee(attendeeId)
        }
        configureSingleViewOrGridViewToggle()
        updateVideoTileState()
    }

    /**
     * Every listed attendee is marked audio-muted first. Then the name label gets the mic-off icon
     * if the attendee currently shown full screen, or the one sharing a screen, is in the list.
     * The grid adapter is updated only while the grid is visible.
     */
    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        for ((attendeeId) in attendeeInfo) {
            meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                attendeeId = attendeeId,
                isAudioMuted = true
            )
        }

        when {
            binding.fullScreenTileRenderView.visibility == View.VISIBLE -> {
                // Nothing has been shown full screen yet. This return leaves the whole method, so
                // the grid update below is skipped as well.
                if (!meetingViewModel.isCurrentFullScreenAttendeeIdInitialized) return
                val currentFullScreenAttendeeId = meetingViewModel.currentFullScreenAttendeeId

                if (currentFullScreenAttendeeId in attendeeInfo.map { it.attendeeId }) {
                    binding.fullScreenTileName.visibility = View.VISIBLE
                    binding.fullScreenTileName.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            binding.fullScreenTileName.context,
                            R.drawable.ic_audio_off
                        ),
                        null,
                        null,
                        null
                    )
                    // The left padding is 9dp rather than 11dp, to leave room for the icon drawn
                    // at the start of the label.
                    binding.fullScreenTileName.setPadding(
                        leftPadding, verticalPadding, horizontalPadding, verticalPadding
                    )
                }
            }
            meetingViewModel.isContentShare -> {
                val attendeeId = retrieveAttendeeIdFromContent()
                if (attendeeId in attendeeInfo.map { it.attendeeId }) {
                    binding.fullScreenTileName.visibility = View.VISIBLE
                    binding.fullScreenTileName.setCompoundDrawablesWithIntrinsicBounds(
                        ContextCompat.getDrawable(
                            binding.fullScreenTileName.context,
                            R.drawable.ic_audio_off
                        ),
                        null,
                        null,
                        null
                    )
                    binding.fullScreenTileName.setPadding(
                        leftPadding, verticalPadding, horizontalPadding, verticalPadding
                    )
                }
            }
        }

        // The adapter is told about the mute change only while the grid is on screen; the grid is
        // rebuilt from the map when it is shown again.
        if (binding.recyclerViewVideo.visibility == View.VISIBLE) {
            recyclerViewVideoTileAdapter.update(attendeeInfo)
        }
    }

    /**
     * Finds the first attendee whose tile is a content tile and keeps the part of its id before
     * the first "#". Example: "abc#xyz" gives "abc". It throws if no content tile exists, so it is
     * only called while isContentShare holds.
     */
    private fun retrieveAttendeeIdFromContent(): String {
        return meetingViewModel.allTelehealthAttendeesMap.values.first {
            it.videoTileState.isContent
        }.attendeeId.split("#")[0]
    }

    /**
     * The mirror of onAttendeesMuted: flags are cleared, the mic-off icon is removed and the
     * symmetric 11dp padding is restored. The name label stays visible only when sessionViewModel
     * knows a name for the attendee shown.
     */
    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        for ((attendeeId) in attendeeInfo) {
            meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                attendeeId = attendeeId,
                isAudioMuted = false
            )
        }

        when {
            binding.fullScreenTileRenderView.visibility == View.VISIBLE -> {
                // Nothing has been shown full screen yet. This returns from the whole method, so
                // the grid update below is skipped.
                if (!meetingViewModel.isCurrentFullScreenAttendeeIdInitialized) return
                val currentFullScreenAttendeeId = meetingViewModel.currentFullScreenAttendeeId

                if (currentFullScreenAttendeeId in attendeeInfo.map { it.attendeeId }) {
                    binding.fullScreenTileName.visibility =
                        if (sessionViewModel.foundAttendeeName(currentFullScreenAttendeeId) != null)
                            View.VISIBLE
                        else View.GONE

                    binding.fullScreenTileName.setCompoundDrawables(null, null, null, null)
                    binding.fullScreenTileName.setPadding(
                        horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
                    )
                }
            }
            meetingViewModel.isContentShare -> {
                val attendeeId = retrieveAttendeeIdFromContent()
                if (attendeeId in attendeeInfo.map { it.attendeeId }) {
                    binding.fullScreenTileName.visibility =
                        if (sessionViewModel.foundAttendeeName(attendeeId) != null) View.VISIBLE else View.GONE
                    binding.fullScreenTileName.setCompoundDrawables(null, null, null, null)
                    binding.fullScreenTileName.setPadding(
                        horizontalPadding, verticalPadding, horizontalPadding, verticalPadding
                    )
                }
            }
        }

        if (binding.recyclerViewVideo.visibility == View.VISIBLE) {
            recyclerViewVideoTileAdapter.update(attendeeInfo)
            recyclerView.findViewHolderForAdapterPosition(0)
        }
    }

    /**
     * The three branches differ only in the update flags. A local tile updates its tile but not
     * its grid item. A tile for an unknown attendee updates the grid item but not the tile, and
     * resets the view to grid mode. A known attendee gets both updates. The layout is then
     * recomputed.
     */
    override fun onVideoTileAdded(tileState: VideoTileState) {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name)
        logger.info(
            TAG, "Video tile added, " + "tileId: " + tileState.tileId + ", " + "attendeeId: " + tileState.attendeeId + ", " + "isContent " + tileState.isContent +
                    " with size " + tileState.videoStreamContentWidth + "*" + tileState.videoStreamContentHeight
        )

        when {
            // Check if the tile added is locally triggered
            tileState.isLocalTile -> {
                meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                    attendeeId = tileState.attendeeId,
                    videoTileState = tileState,
                    isVideoMuted = false,
                    shouldUpdateRecyclerViewItem = false,
                )
            }
            // Check if the tile belongs to an attendee not yet known
            !meetingViewModel.allTelehealthAttendeesMap.any { it.key == tileState.attendeeId } -> {
                meetingViewModel.isFullScreenView = false

                meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                    attendeeId = tileState.attendeeId,
                    videoTileState = tileState,
                    isVideoMuted = false,
                    shouldUpdateRecyclerViewItem = true,
                )
            }
            else -> {
                meetingViewModel.addOrUpdateAttendeeByAttendeeId(
                    attendeeId = tileState.attendeeId,
                    videoTileState = tileState,
                    isVideoMuted = false,
                    shouldUpdateRecyclerViewItem = true,
                )
            }
        }
        updateVideoTileState()
    }

    /**
     * When the local tile is removed, the full-screen name label is hidden. When a content tile is
     * removed, the local preview card is shown again. The tile is unbound, and the attendee is
     * reset to the default tile state and marked video-muted, which makes toggleFullScreenView
     * show an alphatar instead of binding a tile.
     */
    override fun onVideoTileRemoved(tileState: VideoTileState) {
        when {
            tileState.isLocalTile -> binding.fullScreenTileName.visibility =
                View.INVISIBLE
            tileState.isContent -> binding.videoPreviewCardView.visibility =
                View.VISIBLE
        }

        meetingViewModel.audioVideo.unbindVideoView(tileState.tileId)

        meetingViewModel.addOrUpdateAttendeeByAttendeeId(
            attendeeId = tileState.attendeeId,
            videoTileState = meetingViewModel.defaultVideoTileState,
            isVideoMuted = true,
        )
        updateVideoTileState()
    }

    /**
     * Works from a copy of the container's current constraints: the bar's top anchor is dropped
     * and its bottom is pinned to the parent's bottom with a 32dp margin. beginDelayedTransition
     * must run before applyTo, or the change happens instantly instead of animating over 1000 ms.
     */
    private fun slideUpActionBar() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.actionBarContainer)

        constraintSet.clear(binding.actionBar.root.id, ConstraintSet.TOP)

        constraintSet.connect(
            binding.actionBar.root.id,
            ConstraintSet.BOTTOM,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        constraintSet.setMargin(binding.actionBar.root.id, ConstraintSet.BOTTOM, 32.dpToPx)

        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = 1000

        TransitionManager.beginDelayedTransition(binding.actionBarContainer, changeBounds)

        constraintSet.applyTo(binding.actionBarContainer)
    }

    /**
     * Anchors the bar's top to the parent's bottom, which moves the whole bar just below the
     * visible area. It is set to GONE only when the transition ends, and actionBarToggle uses that
     * visibility to tell whether the bar is hidden.
     */
    private fun slideDownActionBar() {
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.actionBarContainer)

        constraintSet.clear(binding.actionBar.root.id, ConstraintSet.BOTTOM)

        constraintSet.connect(
            binding.actionBar.root.id,
            ConstraintSet.TOP,
            ConstraintSet.PARENT_ID,
            ConstraintSet.BOTTOM
        )

        val changeBounds = ChangeBounds()
        changeBounds.interpolator = AnticipateOvershootInterpolator(1.0f)
        changeBounds.duration = 1000

        changeBounds.addListener(object : Transition.TransitionListener {
            override fun onTransitionEnd(transition: Transition) {
                binding.actionBar.root.visibility = View.GONE
            }

            override fun onTransitionResume(transition: Transition) { }
            override fun onTransitionPause(transition: Transition) { }
            override fun onTransitionCancel(transition: Transition) { }
            override fun onTransitionStart(transition: Transition) { }
        })

        TransitionManager.beginDelayedTransition(binding.actionBarContainer, changeBounds)

        constraintSet.applyTo(binding.actionBarContainer)
    }

    /**
     * On each appointment details emission, difference is the appointment start minus the current
     * time, in ms. Both the six-minute and fifteen-minute timers are scheduled relative to the
     * start. Example: a start 10 minutes ahead gives 600000, so the pill text changes in 10
     * minutes, the dialog appears in 16 and the fifteen-minute update runs in 25. A later emission
     * disposes the earlier start, dialog and fifteen-minute timers before scheduling new ones.
     */
    private fun messagingPillUpdateOnAppointmentTime() {
            sessionViewModel.appointmentDetailsResponse.observe(viewLifecycleOwner){
                if (it != null) {
                    val appointmentStartTime =
                        SyviLiaUtils().returnTimeInMilliseconds(it.start)
                    val currentTime: Long = Calendar.getInstance().timeInMillis
                    val msgUpdateOnAppointTime = binding.youreSetup
                    val difference = appointmentStartTime - currentTime
                    sixMinuteDialogBox(difference)
                    fifteenMinuteAlert(difference)
                    when {
                        difference > 0L -> {
                            // The pill switches to the start-time message when the start time
                            // arrives. If the start time is now or already past, the text is set
                            // at once in the branches below.
                            val observable: Observable<Long> = Observable.timer(difference, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                            appointmentStartObserver?.dispose()
                            appointmentStartObserver = observable.subscribe {
                                msgUpdateOnAppointTime.setText(R.string.message_at_appointment_start_time)
                            }
                        }
                        difference < 0L -> {
                            msgUpdateOnAppointTime.setText(R.string.message_at_appointment_start_time)
                        }
                        else -> {
                            msgUpdateOnAppointTime.setText(R.string.message_at_appointment_start_time)
                        }
                    }
                }
            }
    }

    /**
     * Polls sessionViewModel.getCommunicationDetails on the main thread, first with no delay and
     * then every 60000 ms. The response observer is registered once, alongside the poll.
     */
    private fun oneWayMessage()  {
        if (!fifteenMinuteUpdate) {
            oneWayMessageIntervalObserver = Observable.interval(
                0, 60000,
                TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()
            )
                .subscribe({
                    sessionViewModel.getCommunicationDetails()
                })
            oneWayMessageAPIResponse()
        }
    }

    /**
     * A failed call is ignored, so polling simply tries again a minute later. A success with at
     * least one entry whose first resource type is "Communication" applies the fifteen-minute
     * update early and stops polling. A missing first entry turns into the string "null", which
     * never matches.
     */
    private fun oneWayMessageAPIResponse(){
        sessionViewModel.communicationDetailsResponse.observe(viewLifecycleOwner){
            when(it){
                CommunicationResponseState.CommunicationApiFailed ->{
                    return@observe
                }
                is CommunicationResponseState.CommunicationApiSucceeded ->{
                    val result = it.communicationDetailsResponse
                    if (result.total > 0) {
                        val resource =
                            result.entry?.getOrNull(0)?.resource?.resourceType.toString()
                        if (resource.equals(COMMUNICATION_RESOURCE_TYPE)) {
                            waitingRoomUpdateAtFifteenMinutes()
                            oneWayMessageIntervalObserver.dispose()
                        }
                    }
                }
            }
        }
    }

    /**
     * The negative button ends the call and the positive button only cancels the dialog. The
     * buttons are styled after show() because AlertDialog creates them only when the dialog is
     * shown; before that, getButton would return null.
     */
    private fun onLeaveCall() {
        val dialog = MaterialAlertDialogBuilder(
            requireContext(),
            R.style.CustomMaterialDialog
        )
            .setTitle(HtmlCompat.fromHtml("<b>${getString(R.string.default_waiting_room_leave_call_title)}</b>", HtmlCompat.FROM_HTML_MODE_LEGACY))
            .setMessage(R.string.default_waiting_room_leave_call)
            .setNegativeButton(R.string.default_waiting_room_leave_call_txt) { _, _ ->
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> end call confirmation")
                sessionViewModel.endCall()
            }
            .setPositiveButton(R.string.default_waiting_room_stay_on_call_txt) { dialog, _ ->
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> end call dismiss")
                dialog.cancel()
            }.create()

        dialog.show()

        val buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        buttonNegative.setAllCaps(false)
        buttonNegative.setBackgroundColor(fetchPrimaryColorFromTheme())

        if (sessionViewModel.shouldAdjustFontSize()) {
            buttonNegative.textSize = sessionViewModel.buttonFontSize
        }

        val buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        buttonPositive.setAllCaps(false)

        if (sessionViewModel.shouldAdjustFontSize()) {
            buttonPositive.textSize = sessionViewModel.buttonFontSize
        }

        // The message view is looked up in the dialog window so the body font can be applied to
        // the message text.
        val messageText =  dialog.window?.findViewById<TextView>(android.R.id.message) as TextView
        val bodyFont = ResourcesCompat.getFont(requireContext(), R.font.syvilia_sdk_body_font)
        messageText.typeface = bodyFont

    }

    /**
     * Muting happens when the tag holds the mute image, meaning the microphone is live.
     * localMutedBeforeJoining becomes true only when muting while no remote attendee is present;
     * unmuting always clears it. The grid's local tile gets the new state (true when now muted)
     * only while the grid is visible.
     */
    private fun onMuteClick() {
        val isMicrophoneLive = binding.actionBar.muteButton.tag == "syvilia_mute_button_img"

        when (isMicrophoneLive) {
            true -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> unMute voice")
                meetingViewModel.localMutedBeforeJoining = if (meetingViewModel.remoteAttendees.isNotEmpty()) false else true

                binding.videoPreviewMuteIcon.visibility = View.VISIBLE
                binding.videoPreviewOffMuteIcon.visibility = View.VISIBLE
                binding.actionBar.muteButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_unmute_button_img"])
                binding.actionBar.muteButton.tag = "syvilia_unmute_button_img"
                meetingViewModel.audioVideo.realtimeLocalMute()
                meetingViewModel.allTelehealthAttendeesMap[meetingViewModel.localTelehealthAttendeeId]?.isAudioMuted =
                    true
            }
            else -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> mute voice")
                meetingViewModel.localMutedBeforeJoining = false

                binding.videoPreviewMuteIcon.visibility = View.GONE
                binding.videoPreviewOffMuteIcon.visibility = View.GONE
                binding.actionBar.muteButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_mute_button_img"])
                binding.actionBar.muteButton.tag = "syvilia_mute_button_img"
                meetingViewModel.audioVideo.realtimeLocalUnmute()
                meetingViewModel.allTelehealthAttendeesMap[meetingViewModel.localTelehealthAttendeeId]?.isAudioMuted =
                    false
            }
        }

        if (binding.recyclerViewVideo.visibility == View.VISIBLE) {
            recyclerViewVideoTileAdapter.updateLocalTileMuteStatus(binding.actionBar.muteButton.tag == "syvilia_unmute_button_img")
        }
    }

    private fun onCameraToggle() {
        when (binding.actionBar.cameraButton.tag) {
            "syvilia_video_off_button_img" -> turnOffCamera()
            else -> turnOnCamera()
        }
    }

    /**
     * Stops sending local video and sets isVideoMuted, which onStart and the layout code read. The
     * preview cards are swapped only in the full-screen layout, because the grid hides both cards.
     */
    private fun turnOffCamera() {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> turn on video")

        binding.actionBar.cameraButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_video_on_button_img"])
        binding.actionBar.cameraButton.tag = "syvilia_video_on_button_img"
        meetingViewModel.audioVideo.stopLocalVideo()
        meetingViewModel.isVideoMuted = true
        if (binding.fullScreenTileRenderView.visibility == View.VISIBLE){
            binding.videoOffPreviewCardView.visibility = View.VISIBLE
            binding.videoPreviewCardView.visibility = View.INVISIBLE
        }
    }

    /**
     * Restarts local video with the existing capture source. Unlike onStart, it does not call
     * start() on the capture source.
     */
    private fun turnOnCamera() {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> turn off video")

        binding.actionBar.cameraButton.setImageDrawable(sessionViewModel.drawablesMap["syvilia_video_off_button_img"])
        binding.actionBar.cameraButton.tag = "syvilia_video_off_button_img"
        meetingViewModel.audioVideo.startLocalVideo(meetingViewModel.cameraCaptureSrc)
        meetingViewModel.isVideoMuted = false
        if (binding.fullScreenTileRenderView.visibility == View.VISIBLE){
            binding.videoOffPreviewCardView.visibility = View.INVISIBLE
            binding.videoPreviewCardView.visibility = View.VISIBLE
        }
    }

    private fun onFlipCamera() {
        logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> flipping camera")
        meetingViewModel.cameraCaptureSrc.switchCamera()
    }

    /**
     * Chooses the layout from the remote attendee count. One remote attendee gives full screen.
     * Two or more give full screen when isFullScreenView or isContentShare is set, and the grid
     * otherwise. Zero gives the waiting screen unless waitingRoomContent is still visible, in
     * which case nothing changes. Example: three remotes, grid mode and no share give the grid.
     */
    override fun updateVideoTileState() {
        val remoteAttendees = meetingViewModel.remoteAttendees
        when {
            remoteAttendees.isNotEmpty() && remoteAttendees.size < 2 -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> showing full screen view")

                toggleFullScreenView(true)
                toggleGridView(false)
                toggleWaitingForOthersScreen(false)
            }
            remoteAttendees.isNotEmpty() && (meetingViewModel.isFullScreenView || meetingViewModel.isContentShare) -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> showing grid view")

                toggleFullScreenView(true)
                toggleGridView(false)
                toggleWaitingForOthersScreen(false)
            }
            remoteAttendees.size >= 2 -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> showing grid view")

                toggleFullScreenView(false)
                toggleGridView(true)
                toggleWaitingForOthersScreen(false)
            }
            remoteAttendees.isEmpty() && binding.waitingRoomContent.visibility != View.VISIBLE -> {
                logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "===> showing waiting screen view")

                toggleFullScreenView(false)
                toggleGridView(false)
                toggleWaitingForOthersScreen(true)
            }
        }
    }

    /**
     * The join sound plays only while waitingRoomContent is still visible. The same call then
     * hides that content, so the sound plays only on the first switch away from the waiting
     * content.
     */
    private fun toggleFullScreenView(shouldToggleOn: Boolean) {
        when {
            shouldToggleOn -> {
                binding.waitingRoomContainer.setBackgroundColor(
                    ContextCompat.getColor(
                        requireContext(), R.color.waiting_on_others_bg_color
                ))
                if (binding.waitingRoomContent.visibility == View.VISIBLE) {
                    playSoundWhenFirstAttendeeJoins()
                }
                binding.fullScreenTileRenderView.visibility = View.VISIBLE

                // Decides which local preview card is shown, based on whether local video is off;
                // in both cases the alphatar text is refreshed from the local attendee's name.
                if (meetingViewModel.localAttendee.isVideoMuted) {
                    binding.videoPreviewCardView.visibility = View.GONE
                    binding.videoOffPreviewCardView.visibility = View.VISIBLE
                    binding.videoPreviewOffTextView.text =
                        AttendeeNameUtil.getAlphatar(meetingViewModel.localAttendee.attendeeName)
                } else {
                    binding.videoPreviewCardView.visibility = View.VISIBLE
                    binding.videoOffPreviewCardView.visibility = View.GONE
                    binding.videoPreviewOffTextView.text =
                        AttendeeNameUtil.getAlphatar(meetingViewModel.localAttendee.attendeeName)
                }

                binding.fullScreenTileName.visibility = View.VISIBLE
                binding.waitingRoomContent.visibility = View.INVISIBLE
                binding.waitingForOthers.visibility = View.INVISIBLE

                // While a screen is shared, all camera views are hidden and the content tile is
                // bound to contentShare. The label reads "<sharer name> <screen-sharing text>",
                // the sharer becomes the current full-screen attendee, and contentShare.reset() is
                // called after binding.
                if (meetingViewModel.isContentShare) {
                    configureSingleViewOrGridViewToggle()
                    binding.mutedFullScreenVideoTile.visibility = View.GONE
                    binding.fullScreenTileRenderView.visibility = View.GONE
                    binding.videoOffPreviewCardView.visibility = View.GONE
                    binding.videoPreviewCardView.visibility = View.GONE
                    binding.contentShare.visibility = View.VISIBLE

                    val attendeeId = retrieveAttendeeIdFromContent()
                    binding.fullScreenTileName.text = "${meetingViewModel.getTelehealthAttendeeByAttendeeId(attendeeId).attendeeName} ${getString(R.string.default_is_screen_sharing_text)}"

                    meetingViewModel.currentFullScreenVideoTile = meetingViewModel.allTelehealthAttendeesMap.values.first {
                        it.videoTileState.isContent
                    }.videoTileState

                    meetingViewModel.currentFullScreenAttendeeId = attendeeId

                    meetingViewModel.audioVideo.bindVideoView(
                        binding.contentShare,
                        meetingViewModel.currentFullScreenVideoTile.tileId
                    )
                    binding.contentShare.reset()
                } else {
                    binding.contentShare.visibility = View.GONE
                    binding.fullScreenTileRenderView.visibility = View.VISIBLE

                    // The active-speaker path takes the first remote attendee flagged as the
                    // active speaker and throws if none is flagged. That attendee's tile is bound
                    // only when their video is on; otherwise their alphatar is shown.
                    if (meetingViewModel.isActiveSpeakerEnabled()) {
                        val activeSpeakerAttendee = meetingViewModel.remoteAttendees.first {
                            it.isActiveSpeaker
                        }

                        updateFullScreenAudioMuteStatus(
                            activeSpeakerAttendee.attendeeName,
                            activeSpeakerAttendee.attendeeId
                        )

                        meetingViewModel.currentFullScreenAttendeeId = activeSpeakerAttendee.attendeeId

                        if (activeSpeakerAttendee.isVideoMuted) {
                            binding.mutedFullScreenVideoTile.visibility = View.VISIBLE
                            binding.mutedFullScreenVideoTileAlphatar.text =
                                AttendeeNameUtil.getAlphatar(
                                    activeSpeakerAttendee.attendeeName
                                )
                        } else {
                            binding.mutedFullScreenVideoTile.visibility = View.GONE
                            meetingViewModel.currentFullScreenVideoTile =
                                activeSpeakerAttendee.videoTileState
                            meetingViewModel.audioVideo.bindVideoView(
                                binding.fullScreenTileRenderView,
                                meetingViewModel.currentFullScreenVideoTile.tileId
                            )
                        }

                    } else if (meetingViewModel.remoteAttendees.first().videoTileState == meetingViewModel.defaultVideoTileState
                        && meetingViewModel.remoteAttendees.first().isVideoMuted
                    ) {
                        val remoteAttendee = meetingViewModel.remoteAttendees.first()
                        binding.mutedFullScreenVideoTile.visibility = View.VISIBLE
                        binding.mutedFullScreenVideoTileAlphatar.text =
                            AttendeeNameUtil.getAlphatar(remoteAttendee.attendeeName)
                        binding.fullScreenTileName.text =
                            remoteAttendee.attendeeName
                        meetingViewModel.currentFullScreenAttendeeId = remoteAttendee.attendeeId
                    } else {
                        // Otherwise the first remote attendee's tile is bound. The label name
                        // comes from sessionViewModel, so an unknown name hides the label.
                        binding.videoOffPreviewCardView.visibility =
                            if (meetingViewModel.localAttendee.isVideoMuted) {
                                View.VISIBLE
                            } else {
                                View.GONE
                            }
                        binding.mutedFullScreenVideoTile.visibility = View.GONE
                        meetingViewModel.currentFullScreenVideoTile =
                            meetingViewModel.remoteAttendees.first().videoTileState
                        meetingViewModel.audioVideo.bindVideoView(
                            binding.fullScreenTileRenderView,
                            meetingViewModel.currentFullScreenVideoTile.tileId
                        )
                        val attendeeId = meetingViewModel.currentFullScreenVideoTile.attendeeId
                        updateFullScreenAudioMuteStatus(
                            sessionViewModel.foundAttendeeName(attendeeId),
                            attendeeId
                        )
                    }
                }
            }
            else -> {
                // Used when switching to the grid or the waiting screen. The render view is left
                // VISIBLE here, and toggleGridView hides it afterwards when the grid is shown.
                binding.contentShare.visibility = View.GONE
                binding.fullScreenTileRenderView.visibility = View.VISIBLE
                binding.fullScreenTileName.visibility = View.GONE
                binding.waitingRoomContent.visibility = View.GONE
                binding.waitingForOthers.visibility = View.GONE
            }
        }
    }

    /**
     * A null name hides the label. The mic-off icon follows the attendee's stored isAudioMuted
     * flag. Padding is not changed here, unlike in the mute callbacks.
     */
    private fun updateFullScreenAudioMuteStatus(attendeeName: String?, attendeeId: String) {
        val isRemoteAttendeeAudioMuted =
            meetingViewModel.getTelehealthAttendeeByAttendeeId(attendeeId).isAudioMuted

        binding.fullScreenTileName.run {
            visibility = if (attendeeName != null) View.VISIBLE else View.GONE
            text = attendeeName

            if (isRemoteAttendeeAudioMuted) {
                setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, R.drawable.ic_audio_off),
                    null,
                    null,
                    null
                )
            } else {
                setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }
    }

    /**
     * Only attendees flagged with shouldUpdateRecyclerViewItem are passed to the adapter when any
     * are flagged; otherwise the whole list is redrawn. Turning the grid off hides only the list.
     */
    private fun toggleGridView(shouldToggleOn: Boolean) {
        if (shouldToggleOn) {
            binding.videoOffPreviewCardView.visibility = View.GONE
            binding.videoPreviewCardView.visibility = View.GONE
            binding.fullScreenTileRenderView.visibility = View.GONE
            binding.recyclerViewVideo.visibility = View.VISIBLE
            binding.fullScreenTileName.visibility = View.GONE

            if (meetingViewModel.shouldUpdateRecyclerViewItem()) {
                val attendeeList =  meetingViewModel.getTelehealthAttendeesList().filter {
                    it.shouldUpdateRecyclerViewItem
                }

                recyclerViewVideoTileAdapter.updateVideoMute(attendeeList)
            } else {
                recyclerViewVideoTileAdapter.notifyDataSetChanged()
            }
        } else {
            recyclerView.visibility = View.GONE
        }
    }

    private fun toggleWaitingForOthersScreen(shouldToggleOn: Boolean) {
        binding.waitingForOthers.visibility = if (shouldToggleOn) View.VISIBLE else View.GONE
    }

    /**
     * The delay is 360000 ms plus difference, and the dialog is scheduled only when that sum is
     * zero or more, that is, up to six minutes after the start. Example: a start 2 minutes ago
     * gives 360000 - 120000 = 240000, so the dialog appears in 4 minutes; a start 7 minutes ago
     * gives a negative delay and no dialog.
     */
    private fun sixMinuteDialogBox(difference: Long) {
       val waitingTime = 6 * 1000 * 60
        val sixMinuteTime = waitingTime + difference
          if (sixMinuteTime >= 0L) {
                sixMinuteDialogTimer?.dispose()
                sixMinuteDialogTimer = Observable.timer(sixMinuteTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                    .subscribe {
                        showMessage()
                    }
            }
    }

    /**
     * The shown dialog is stored so that the first remote attendee's arrival can dismiss it.
     */
    private fun showMessage() {
      val builder = AlertDialog.Builder(context).setTitle(R.string.show_message_title).setMessage(R.string.show_message_text)
          .setPositiveButton(android.R.string.ok) { dialogInterface, _ -> dialogInterface.dismiss() }
            builder.create()
            this.sixMinuteWaitingRoomAlert = builder.show()
    }

    /**
     * Scheduled regardless of sign: RxJava treats a negative delay as zero. Example: a start 20
     * minutes ago gives 900000 - 1200000 = -300000, so the update runs at once.
     */
    private fun fifteenMinuteAlert(difference: Long) {
      val fifteenMinuteTime = (15 * 1000 * 60) + difference
      fifteenMinuteObserver?.dispose()
      fifteenMinuteObserver = Observable.timer(fifteenMinuteTime, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
          .subscribe {
              waitingRoomUpdateAtFifteenMinutes()
          }
    }

    /**
     * Changes the waiting-room title, body and pill to their fifteen-minute versions, and switches
     * the body to wrap-content width with new horizontal padding. Disposing fifteenMinuteObserver
     * keeps the timer from applying the update a second time when a Communication message
     * triggered it first.
     */
    private fun waitingRoomUpdateAtFifteenMinutes(){
        val messagingPillEarlyJoin = binding.youreSetup
        val waitingRoomUpdateEarlyJoinTitleTxt = binding.waitingRoomTitleTxt
        val waitingRoomUpdateEarlyJoinBodyTxt = binding.waitingRoomMessageBodyTxt

        val waitingRoomEarlyJoinParams = waitingRoomUpdateEarlyJoinBodyTxt.layoutParams
        waitingRoomEarlyJoinParams.width = WRAP_CONTENT

        waitingRoomUpdateEarlyJoinBodyTxt.layoutParams = waitingRoomEarlyJoinParams

        waitingRoomUpdateEarlyJoinBodyTxt.setPadding(160.pxToDp,waitingRoomUpdateEarlyJoinBodyTxt.paddingTop.pxToDp,160.pxToDp,waitingRoomUpdateEarlyJoinBodyTxt.paddingTop.pxToDp)
        waitingRoomUpdateEarlyJoinBodyTxt.setText(R.string.waiting_room_message_body_update_after_15_min)

        messagingPillEarlyJoin.setText(R.string.message_pill_at_fifteen_minutes)
        messagingPillEarlyJoin.setBackgroundResource(R.drawable.fifteen_minute_messaging_pill_update)
        messagingPillEarlyJoin.setTextColor(ContextCompat.getColor(
            requireContext(), R.color.message_pill_at_fifteen_minutes_text))
        waitingRoomUpdateEarlyJoinTitleTxt.setText(R.string.waiting_room_title_update_after_15_minutes)
        fifteenMinuteObserver?.dispose()
        fifteenMinuteUpdate = true
    }

    /**
     * Plays the join tone, then cancels everything tied to waiting: the six-minute timer, its
     * dialog, the fifteen-minute timer and the communications poll.
     */
    private fun playSoundWhenFirstAttendeeJoins() {
       logWithFunctionName(object {}.javaClass.enclosingMethod?.name, "playing sound on attend join")

        val soundToPlay =
            resources.getIdentifier(R.raw.attendee_joins_tone.toString(), "raw", activity?.packageName)
        val mediaPlayer = MediaPlayer.create(activity, soundToPlay)
        mediaPlayer.setOnCompletionListener { it.release() }
        mediaPlayer.start()

        sixMinuteDialogTimer?.dispose()
        sixMinuteWaitingRoomAlert?.dismiss()
        fifteenMinuteObserver?.dispose()
        oneWayMessageIntervalObserver.dispose()
    }
}
