/*
 * The SDK's video visit console, opened by the intent AWSDKImpl.makeConsumerVisitIntent (or
 * makeGuestVideoVisitIntent) gives when the provider enters. It runs the conference player
 * (WebRtcConferencePlayer, which drives the conference client) for the visit's conference room,
 * shows the remote video in a ZoomableSurfaceViewRenderer and the local preview, and offers the
 * player's controls: mute, camera on or off, switch camera, end. Beside it the visit poller (for a
 * guest, the video participant poller) keeps the visit up to date and carries the console's
 * reports (connected, metrics, end, cancel). When the visit ends, the console starts the intent
 * the waiting room gave, with the visit's end reason, and closes.
 */
package com.taldavo.sdk.internal.visitconsole;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.taldavo.sdk.AWSDKFactory;
import com.taldavo.sdk.R;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.RestLink;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.visit.VideoRoom;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.video.webrtc.WebRtcConferencePlayer;
import com.taldavo.sdk.internal.visit.event.PollEvent;
import com.taldavo.sdk.internal.visit.event.VideoParticipantEvent;
import com.taldavo.sdk.internal.visit.event.VisitEvent;
import com.taldavo.sdk.internal.visit.poll.BaseVisitPoller;
import com.taldavo.sdk.internal.visit.poll.VideoParticipantPoller;
import com.taldavo.sdk.internal.visit.poll.VisitPoller;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayer;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;
import com.taldavo.sdk.internal.visitconsole.view.ZoomableSurfaceViewRenderer;
import com.taldavo.sdk.internal.visitconsole.visit.PollState;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;

import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.Locale;

import org.webrtc.EglBase;
import org.webrtc.SurfaceViewRenderer;

/**
 * Every conference callback below comes from the player built in startConference, and every poll
 * event comes from whichever poller startPolling chose. The flag left, set once in leave, shuts
 * both streams off, so late events after the console has ended are dropped rather than acted on
 * twice.
 */
public class VisitConsoleActivity extends Activity implements ConferenceEvents {

    private static final String TAG = VisitConsoleActivity.class.getName();

    /**
     * The launching intent is expected to carry a visit (consumer) or a video participant (guest),
     * since makeVideoConfig and startConference read the participant whenever the visit is absent.
     */
    public static final String EXTRA_VISIT = "com.taldavo.sdk.visitconsole.VISIT";
    public static final String EXTRA_VIDEO_PARTICIPANT = "com.taldavo.sdk.visitconsole.VIDEO_PARTICIPANT";
    public static final String EXTRA_RETURN_INTENT = "com.taldavo.sdk.visitconsole.RETURN_INTENT";

    /** What the return intent carries: the visit's end reason and the visit itself. */
    public static final String EXTRA_END_REASON = "endReason";
    /**
     * Added only on the consumer path, and only when the visit poller still holds an entity; a
     * guest's return intent carries the end reason alone.
     */
    public static final String EXTRA_ENDED_VISIT = "visit";

    /**
     * Matched in onRequestPermissionsResult, so results for any other request code are ignored.
     */
    private static final int PERMISSIONS_REQUEST = 7001;
    /**
     * Both must be granted; hasPermissions fails if either one is missing.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    /**
     * Shared with the poller through startPolling; its ending flag is set by endVisit and by a
     * refused permission, and read by endVisit and onConferenceDisconnected.
     */
    private final PollState pollState = new PollState();
    /**
     * Holds the poll subscription so that leave or onDestroy can drop it.
     */
    private final CompositeDisposable subscriptions = new CompositeDisposable();

    private VisitImpl visit;
    private VideoParticipantImpl participant;
    private Intent returnIntent;
    private VideoConfig videoConfig;
    private VisitPoller visitPoller;
    private VideoParticipantPoller participantPoller;
    private EglBase eglBase;
    private ConferencePlayer player;
    /**
     * The most recent metrics any conference callback reported; null until the first one, in which
     * case endVisit sends no final metrics.
     */
    private ConferencePlayerMetrics lastMetrics;

    private TextView status;
    private Button muteButton;
    private Button cameraButton;
    private String providerName;
    /**
     * Mirrors the player's reported state and changes only in its callback, so a tap asks for the
     * opposite of the last reported state.
     */
    private boolean microphoneMuted;
    private boolean cameraMuted;
    /**
     * Once true it stays true; leave, the poll handlers and the lifecycle methods all test it.
     */
    private boolean left;

    /**
     * Polling starts before the permission check, so a visit ended on the server side is noticed
     * even while the permission dialog is open.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.awsdk_visit_console);
        status = findViewById(R.id.awsdk_console_status);
        muteButton = findViewById(R.id.awsdk_console_mute);
        cameraButton = findViewById(R.id.awsdk_console_camera);
        // The label and tint change only when the player reports back through
        // onConferenceMicrophoneMuted, not on the tap itself.
        muteButton.setOnClickListener(v -> player.muteMicrophone(!microphoneMuted));
        cameraButton.setOnClickListener(v -> player.muteCamera(!cameraMuted));
        findViewById(R.id.awsdk_console_switch).setOnClickListener(v -> player.switchCamera());
        findViewById(R.id.awsdk_console_end).setOnClickListener(v -> endVisit());

        visit = getIntent().getParcelableExtra(EXTRA_VISIT);
        participant = getIntent().getParcelableExtra(EXTRA_VIDEO_PARTICIPANT);
        returnIntent = getIntent().getParcelableExtra(EXTRA_RETURN_INTENT);
        // Any missing step falls back to the generic string: for example, an assigned provider
        // whose full name is null still shows the default text.
        providerName = visit != null && visit.getAssignedProvider() != null
                && visit.getAssignedProvider().getFullName() != null
                ? visit.getAssignedProvider().getFullName() : getString(R.string.awsdk_console_your_provider);

        // Built before polling because both pollers are constructed from it.
        videoConfig = makeVideoConfig();
        startPolling();

        if (hasPermissions()) {
            startConference();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The answer arrives in onRequestPermissionsResult, which either starts the conference
            // or leaves.
            requestPermissions(PERMISSIONS, PERMISSIONS_REQUEST);
        }
    }

    /**
     * Each field comes from the visit when there is one, else from the participant; the modality
     * falls back to "VIDEO" and the config URL to the visit URL.
     */
    private VideoConfig makeVideoConfig() {
        final VideoRoom room = visit != null ? visit.getVideoRoom() : participant.getVideoRoom();
        final String modalityType = visit != null && visit.getModality() != null
                ? visit.getModality().getModalityType() : "VIDEO";
        final String visitUrl = visit != null ? visit.getHref() : participant.getHref();
        // Null on the consumer path, where there is no participant, or when the participant has no
        // entity id.
        final String participantId = participant != null && participant.getEntityId() != null
                ? participant.getEntityId().getEncryptedId() : null;
        String configUrl = visitUrl;
        Locale locale = null;
        // Any failure to get or cast the SDK is only logged, leaving the locale null and the
        // config URL equal to the visit URL.
        try {
            final AWSDKImpl sdk = (AWSDKImpl) AWSDKFactory.getAWSDK(this);
            locale = sdk.getPreferredLocale();
            // When the SDK offers a "remoteLog" link, its URL replaces the visit URL as the config
            // URL.
            final RestLink remoteLog = sdk.getBaseLink("remoteLog");
            if (remoteLog != null) {
                configUrl = remoteLog.getUrl();
            }
        } catch (Exception e) {
            Logger.warn(TAG, "no SDK for the remote log: " + e);
        }
        // A VisitContainer is built only for a consumer visit; the turn servers come from
        // whichever entity is present.
        return new VideoConfig(this, locale, visitUrl, configUrl,
                visit != null ? new VisitContainer(visit) : null, participantId,
                new ConferenceRoomData(room, modalityType),
                visit != null ? visit.getTurnServers() : participant.getTurnServers());
    }

    /**
     * The visit poll (or the guest's participant poll) starts at once, so the visit's end is seen
     * even before the conference runs.
     */
    private void startPolling() {
        if (visit != null) {
            visitPoller = new VisitPoller(videoConfig);
            // The first poll may come before the first tick answers; the visit the intent carried
            // is the poller's entity until then.
            visitPoller.updateEntity(visit);
            // Each poll event reaches onVisitEvent; the disposable is kept so the subscription can
            // be cleared on leave or destroy.
            subscriptions.add(visitPoller.startPolling(pollState).subscribe(this::onVisitEvent));
        } else {
            participantPoller = new VideoParticipantPoller(videoConfig);
            participantPoller.updateEntity(participant);
            subscriptions.add(participantPoller.startPolling(pollState).subscribe(this::onParticipantEvent));
            // A guest reports connected as soon as polling starts; the consumer path reports it
            // only from onConferenceStarted.
            participantPoller.sendConnected();
        }
    }

    /**
     * Exactly one of the two is set by startPolling; this returns the one in use, for remote
     * logging and disposal.
     */
    private BaseVisitPoller<?, ?, ?> poller() {
        return visitPoller != null ? visitPoller : participantPoller;
    }

    /**
     * The shared EglBase feeds both renderers and the player; it is released in onDestroy after
     * the player.
     */
    private void startConference() {
        eglBase = EglBase.create();
        final ZoomableSurfaceViewRenderer remoteRenderer = new ZoomableSurfaceViewRenderer(this, eglBase);
        remoteRenderer.initialize();
        ((ViewGroup) findViewById(R.id.awsdk_console_remote)).addView(remoteRenderer);
        final SurfaceViewRenderer localRenderer = new SurfaceViewRenderer(this);
        localRenderer.init(eglBase.getEglBaseContext(), null);
        ((ViewGroup) findViewById(R.id.awsdk_console_local)).addView(localRenderer);

        // The console itself is passed as the ConferenceEvents listener, so all conference
        // callbacks below land here.
        player = new WebRtcConferencePlayer(this, eglBase, localRenderer, remoteRenderer, this);
        // Set before init, which hands the logger to the conference client.
        player.setRemoteLogger(poller()::remoteLog);
        player.init(videoConfig);
        // After init: the check that the required participants are present needs the client.
        final VideoRoom room = visit != null ? visit.getVideoRoom() : participant.getVideoRoom();
        // A missing room or id list skips the call; otherwise the ids are copied into a set for
        // the player.
        if (room != null && room.getRequiredParticipantIds() != null) {
            player.updateRequiredParticipantIds(new HashSet<>(room.getRequiredParticipantIds()));
        }
        status.setText(getString(R.string.awsdk_console_waiting, providerName));
    }

    private boolean hasPermissions() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A late answer after the console already left, for example because the visit ended during
        // the dialog, changes nothing.
        if (requestCode != PERMISSIONS_REQUEST || left) {
            return;
        }
        if (hasPermissions()) {
            startConference();
        } else if (visitPoller != null) {
            // Without camera and microphone the visit can't take place: it is cancelled.
            pollState.setEnding(true);
            // Ending is marked first so a following endVisit, such as from the back button,
            // returns at once instead of sending a second end; the console then leaves without
            // waiting for the cancel's answer.
            visitPoller.cancelVisit();
            leave("PERMISSIONS_NOT_GRANTED");
        } else {
            // A guest sends no cancel and simply leaves.
            leave("PERMISSIONS_NOT_GRANTED");
        }
    }

    // ---- the visit ----

    private void onVisitEvent(VisitEvent event) {
        // An event already in flight when the subscription was cleared is ignored.
        if (left) {
            return;
        }
        final VisitImpl updated = event.getEntity();
        // Only event types 1 and 0 matter here; reports such as metrics or connected are ignored.
        // For type 1 the reason is chosen in order: an error gives FAILED_TO_END, else the visit's
        // own end reason, else MEMBER_END.
        if (event.getEventType() == 1) {
            // The end the consumer asked for was answered (or the poll failed while ending); a
            // poll answered meanwhile may have replaced the visit that endVisit marked.
            leave(event.getThrowable() != null ? "FAILED_TO_END"
                    : updated != null && updated.getEndReason() != null ? updated.getEndReason() : "MEMBER_END");
        } else if (event.getEventType() == 0 && updated != null && updated.isResolved()) {
            Logger.info(TAG, "visit ended: " + updated.getEndReason());
            // A plain poll update that finds the visit resolved means the visit was ended
            // elsewhere; its end reason is passed on unchanged, even when it is null.
            leave(updated.getEndReason());
        }
    }

    /**
     * A guest leaves only on the statuses "Ended" or "Cancelled", and that status string itself
     * becomes the end reason; every other status is ignored.
     */
    private void onParticipantEvent(VideoParticipantEvent event) {
        final VideoParticipantImpl updated = event.getEntity();
        if (!left && updated != null
                && ("Ended".equals(updated.getStatus()) || "Cancelled".equals(updated.getStatus()))) {
            leave(updated.getStatus());
        }
    }

    /**
     * The consumer ends the visit: the conference stops and the server is told; the console
     * leaves once the server answered.
     */
    private void endVisit() {
        // Repeated taps or back presses while an end is pending do nothing.
        if (left || pollState.isEnding()) {
            return;
        }
        status.setText(R.string.awsdk_console_ending);
        // Set before player.end, so the disconnect that end causes is not shown as reconnecting
        // and sends no metrics.
        pollState.setEnding(true);
        // The player is null if the permissions were never granted.
        if (player != null) {
            player.end();
        }
        if (visitPoller != null) {
            // The final metrics carry true; they are skipped when no conference callback ever
            // reported metrics.
            if (lastMetrics != null) {
                visitPoller.sendMetrics(lastMetrics, true);
            }
            // The console stays open until onVisitEvent sees this request's answer.
            visitPoller.endVisit();
        } else {
            // A guest has nothing to tell the server and leaves at once.
            leave("MEMBER_END");
        }
    }

    /**
     * Stops everything and goes back through the intent the waiting room gave, with the end
     * reason (and the visit) in it.
     */
    private void leave(String endReason) {
        if (left) {
            return;
        }
        // Set before player.end so any callback it triggers sees the console as already gone.
        left = true;
        if (player != null) {
            player.end();
        }
        poller().dispose();
        subscriptions.clear();
        if (returnIntent != null) {
            // A copy is used, so the extras are added to a new intent rather than to the one from
            // the launching intent.
            final Intent intent = new Intent(returnIntent);
            intent.putExtra(EXTRA_END_REASON, endReason);
            // The poller's entity is the last one it held, which may be the visit the end request
            // answered with.
            if (visitPoller != null && visitPoller.getEntity() != null) {
                intent.putExtra(EXTRA_ENDED_VISIT, visitPoller.getEntity());
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the console directly; it starts the same end flow as the end button.
        endVisit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After leave the player has already ended, so pause and resume are skipped.
        if (player != null && !left) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && !left) {
            player.resume();
        }
    }

    @Override
    protected void onDestroy() {
        // When leave already ran it has disposed the poller; otherwise, as when the system
        // destroys the activity, polling stops here, but no end is sent to the server.
        if (!left) {
            poller().dispose();
            subscriptions.clear();
        }
        // The player is released before the EglBase whose context its renderers use.
        if (player != null) {
            player.release();
            player = null;
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        super.onDestroy();
    }

    // ---- the conference ----

    @Override
    public void onJoinedConference(String conferenceName, ConferencePlayerMetrics metrics) {
        // Joining the room alone does not mean the provider is there, so the status stays at
        // waiting.
        lastMetrics = metrics;
        status.setText(getString(R.string.awsdk_console_waiting, providerName));
    }

    @Override
    public void onConferenceStarted(String conferenceName, ConferencePlayerMetrics metrics) {
        lastMetrics = metrics;
        status.setText(getString(R.string.awsdk_console_connected, providerName));
        // Only the consumer reports this; a guest already reported connected in startPolling.
        if (visitPoller != null) {
            visitPoller.sendConnected(true, null);
        }
    }

    @Override
    public void onConferenceError(ConferenceError error) {
        status.setText(getString(R.string.awsdk_console_error, error.getDescription()));
        // Only the consumer path reports the failure, with the error's description; nothing is
        // sent after leaving.
        if (visitPoller != null && !left) {
            visitPoller.sendConnected(false, error.getDescription());
        }
    }

    @Override
    public void onConferenceDisconnected(ConferencePlayerMetrics metrics) {
        lastMetrics = metrics;
        // A disconnect while ending is expected; otherwise the status shows reconnecting and the
        // metrics are sent with false.
        if (!left && !pollState.isEnding()) {
            status.setText(R.string.awsdk_console_reconnecting);
            if (visitPoller != null) {
                visitPoller.sendMetrics(metrics, false);
            }
        }
    }

    @Override
    public void onConferenceAudioMuted(boolean muted) {
    }

    @Override
    public void onConferenceCameraMuted(boolean muted) {
        cameraMuted = muted;
        // The label names the action the next tap takes: while the camera is muted it offers
        // turning it on.
        cameraButton.setText(muted ? R.string.awsdk_console_camera_on : R.string.awsdk_console_camera_off);
        cameraButton.setBackgroundTintList(getColorStateList(muted ? R.color.awsdk_console_control_off : R.color.awsdk_console_control));
    }

    @Override
    public void onConferenceMicrophoneMuted(boolean muted) {
        microphoneMuted = muted;
        muteButton.setText(muted ? R.string.awsdk_console_unmute : R.string.awsdk_console_mute);
        muteButton.setBackgroundTintList(getColorStateList(muted ? R.color.awsdk_console_control_off : R.color.awsdk_console_control));
    }

    @Override
    public void onConferenceCameraSwitched(int cameraType, String cameraName) {
        // The player may be null only before startConference; after it, the chosen camera name is
        // stored for later use.
        if (player != null) {
            // The next capturer (after a reconnect) opens the camera the user chose.
            player.setCurrentCameraDeviceName(cameraName);
        }
    }

    @Override
    public void onConferenceSpeakerChanged(String participantId, String name) {
        // A null name keeps the previous one; the status is refreshed only while the conference is
        // active, otherwise the next status change picks the name up.
        if (name != null) {
            providerName = name;
            if (lastMetrics != null && lastMetrics.isConferenceActive()) {
                status.setText(getString(R.string.awsdk_console_connected, providerName));
            }
        }
    }

    @Override
    public void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics) {
        // Once all required participants are present, the status changes from waiting to
        // connected.
        lastMetrics = metrics;
        status.setText(getString(R.string.awsdk_console_connected, providerName));
    }

    @Override
    public void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics) {
        // A required participant leaving puts the status back to waiting, though the conference
        // itself goes on.
        lastMetrics = metrics;
        status.setText(getString(R.string.awsdk_console_waiting, providerName));
    }
}
