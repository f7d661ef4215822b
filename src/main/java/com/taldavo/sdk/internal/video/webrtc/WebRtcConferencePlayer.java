/*
 * Runs one WebRTC video-visit connection: it keeps a peer-connection client (WebRtcClient) for
 * media and a signaling client (appRtcClient) for the conference room, and passes data between
 * them. The constructor builds the peer client. init builds the signaling client and connects to
 * the room. onConnectedToRoom then checks the required participants, and startConferenceInternal
 * opens the camera, starts the call and creates an offer. Local SDP and ICE candidates go to the
 * room, and remote SDP goes to the peer client. Callbacks that arrive on other threads are moved
 * onto the Android main thread through RxJava and kept in one CompositeDisposable. Shared flags
 * (peerConnectionCreated, videoPaused, cameraMuted, errorReported) and the metrics object decide
 * which events reach the listener, and the close and disconnect callbacks keep restarting the
 * conference until end() clears reconnectEnabled.
 */
package com.taldavo.sdk.internal.video.webrtc;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.taldavo.sdk.R;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.video.webrtc.AppRtcClient.ConnectedRoomInfo;
import com.taldavo.sdk.internal.video.webrtc.AppRtcClient.RoomConnectionParams;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.PexipConferenceManager;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceError;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceEvents;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayer;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.SessionDescription;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

/**
 * Serves as the ConferencePlayer for callers and as the callback target of both the peer
 * connection (PeerConnectionObserver) and the room signaling (CallListener), so every transition
 * passes through this one object.
 */
public class WebRtcConferencePlayer implements ConferencePlayer, PeerConnectionObserver, WebRtcClient.CallListener {

    private static final String TAG = WebRtcConferencePlayer.class.getName();

    /**
     * Shared EGL context, handed to each new WebRtcClient.
     */
    private EglBase eglBase;
    /**
     * Holds every pending main-thread task and the delayed error timer; disconnect() clears it,
     * which cancels them all, while later additions still work.
     */
    private CompositeDisposable disposables;
    private Context context;
    /**
     * Null after onClosed or release; the restart paths rebuild it through
     * initPeerConnectionClient.
     */
    @Nullable
    private WebRtcClient peerClient;
    /**
     * Set when the room is joined and nulled on channel close, DTLS disconnect or disconnect();
     * startConference does nothing while it is null, and restartConference uses it to choose
     * between a full room reconnect and a peer-only restart.
     */
    @Nullable
    private ConnectedRoomInfo connectedRoomInfo;
    /**
     * Passed with every listener event; its userConnected and conferenceActive flags also decide
     * whether reportError delivers anything.
     */
    private ConferencePlayerMetrics metrics = new ConferencePlayerMetrics();
    private ConferenceEvents eventListener;
    /**
     * Null until init and after release, so every callback checks it before forwarding.
     */
    @Nullable
    private AppRtcClient appRtcClient;
    /**
     * Built once in init and reused for every reconnect.
     */
    private RoomConnectionParams roomConnectionParams;
    @Nullable
    private SurfaceViewRenderer localRenderer;
    @Nullable
    private SurfaceViewRenderer remoteRenderer;
    /**
     * Final, so the same local sink is handed to every new call; muting the camera only swaps its
     * target.
     */
    private final VideoSinkProxy localSinkProxy = new VideoSinkProxy();
    /**
     * Remote sinks passed to startCall; each initPeerConnectionClient call appends one more proxy.
     */
    private final List<VideoSink> videoSinks = new ArrayList<>();
    /**
     * User camera mute state; resume reads it to avoid restarting capture the user stopped.
     */
    private boolean cameraMuted;
    /**
     * True until end(); restartConference and retryOrReportError act on it.
     */
    private boolean reconnectEnabled = true;
    /**
     * Set when a call is started and reset by initPeerConnectionClient; pause, resume and the
     * participant check act only when it is true, and it stops a second start on the same client.
     */
    private boolean peerConnectionCreated;
    private boolean videoPaused;
    /**
     * Keeps the listener to one error until onConnected clears it; scheduleErrorReport also sets
     * it to mark a pending retry.
     */
    private boolean errorReported;
    /**
     * Filled by createCameraCapturer and read by notifyCameraSwitched to map a device name to a
     * camera type.
     */
    private Set<String> frontCameraNames = new HashSet<>();
    private Set<String> backCameraNames = new HashSet<>();
    private Set<String> otherCameraNames = new HashSet<>();
    /**
     * Reset on every room connect; the logged delays are measured from it.
     */
    private long callStartTimeMillis;
    /**
     * Null until init copies it from the room data; applied through setMaxBitrate when a local
     * description is produced.
     */
    private Integer maxMobileVideoBandwidthKbps = null;
    /**
     * Still 0 when the constructor builds the first peer client; init later applies the room's
     * value to that client.
     */
    private int iceWebTimeoutSeconds;
    /**
     * While this is null or empty, checkRequiredParticipantsJoinedConference only logs, so the
     * conference is never started from that check.
     */
    private Set<String> requiredParticipantIds;
    private RemoteLogger remoteLogger;
    @Nullable
    private String currentCameraDeviceName;

    /**
     * Whether local and remote audio are muted while the video is paused
     */
    private boolean muteBackgroundAudio;
    /**
     * User mute states of the microphone and the remote audio; resume restores them.
     */
    private boolean microphoneMuted;
    private boolean audioMuted;

    /**
     * Builds the peer client at once, so the mute, pause and resume calls have a client before
     * init; the signaling client appears only in init.
     */
    public WebRtcConferencePlayer(final Context context,
                           final EglBase eglBase,
                           final SurfaceViewRenderer localRenderer,
                           final SurfaceViewRenderer remoteRenderer,
                           final ConferenceEvents eventListener) {
        this.disposables = new CompositeDisposable();
        this.context = context;
        this.eventListener = eventListener;
        this.eglBase = eglBase;
        this.localRenderer = localRenderer;
        this.remoteRenderer = remoteRenderer;
        this.connectedRoomInfo = null;
        // Read once here; pause uses it to decide whether audio is also turned off.
        muteBackgroundAudio = context.getResources().getBoolean(R.bool.awsdk_enable_visit_mute_background_audio);
        // At this point iceWebTimeoutSeconds is still 0 and appRtcClient is null.
        initPeerConnectionClient();
    }

    /**
     * Runs on the main thread after onConnectedToRoom. The user is marked connected before the
     * participant check, because that check starts the conference only when
     * metrics.isUserConnected() is true.
     */
    private void onConnectedToRoomInternal(final ConnectedRoomInfo connectedRoomInfo) {
        Logger.debug("VIDEO", TAG, "onConnectedToRoomInternal");
        this.connectedRoomInfo = connectedRoomInfo;
        metrics.setUserConnected(true);
        eventListener.onJoinedConference(this.connectedRoomInfo.conferenceName, metrics);
        this.checkRequiredParticipantsJoinedConference();
    }

    private void onCallConnected() {
        Logger.debug("VIDEO", TAG, "Call connected");
        Logger.info("VIDEO", TAG, "Call connected: delay=" + (System.currentTimeMillis() - callStartTimeMillis) + "ms");

        // With no peer client, the connection is treated as stale and reported as an error instead
        // of announced.
        if (peerClient == null || errorReported) {
            Logger.warn("VIDEO", TAG, "Call is connected in closed or error state");
            reportError("Call is connected in closed or error state");
            return;
        }

        // Turns stats on with period 1000, matching the call in onClosed that turns them off.
        peerClient.enableStats(true, 1000);
        // Room info may already be cleared by a channel close that raced this callback, so null is
        // passed on in that case.
        final String conferenceName = connectedRoomInfo != null ? connectedRoomInfo.conferenceName : null;
        metrics.setConferenceActive(true);
        eventListener.onConferenceStarted(conferenceName, metrics);
    }

    /**
     * Always delivers on the main thread. An error reaches the listener only once (until
     * onConnected resets errorReported), and only while the room isn't joined yet or the
     * conference is active. Example: userConnected=true and conferenceActive=false (joined,
     * waiting for participants) gives !true || false = false, so the error is only dropped, not
     * logged or delivered.
     */
    private void reportError(final String description) {
        Logger.debug("VIDEO", TAG, "report error:" + description);
        disposables.add(Single.just(description)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(errorString -> {
                            if (!errorReported && (!metrics.isUserConnected() || metrics.isConferenceActive())) {
                                Logger.error("VIDEO", TAG, errorString);
                                errorReported = true;
                                eventListener.onConferenceError(new ConferenceError(errorString));
                            }
                        })
        );
    }

    /**
     * Posted from init; needs appRtcClient, which init has just set.
     */
    private void connectToRoom() {
        Logger.debug("VIDEO", TAG, "Connect to Room");

        if (appRtcClient == null) {
            Logger.error("VIDEO", TAG, "AppRTC client is not allocated for a call.");
            reportError("AppRTC client is not allocated for a call.");
            return;
        }

        // Start of the delay logged by later connection callbacks.
        callStartTimeMillis = System.currentTimeMillis();
        appRtcClient.connect(roomConnectionParams);
    }

    /**
     * Returns null after reporting an error when the CAMERA permission is denied or no capturer
     * can be made; startConferenceInternal then aborts the call.
     */
    private VideoCapturer createVideoCapturer() {
        Logger.debug("VIDEO", TAG, "Create Video Capturer");

        final VideoCapturer videoCapturer;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            reportError("Permission denied to camera");
            return null;
        }

        // Camera2 is preferred when the device supports it; otherwise the Camera1 enumerator is
        // used.
        if (isCamera2Supported()) {
            Logger.debug("VIDEO", TAG, "Creating capturer using camera2 API.");
            videoCapturer = createCameraCapturer(new Camera2Enumerator(context));
        } else {
            Logger.debug("VIDEO", TAG, "Creating capturer using camera1 API.");
            // The true argument asks the Camera1 enumerator to capture to a texture.
            videoCapturer = createCameraCapturer(new Camera1Enumerator(true));
        }

        if (videoCapturer == null) {
            reportError("Failed to open camera");
            return null;
        }

        return videoCapturer;
    }

    /**
     * Leaves the room on the signaling side only; the peer connection stays open until reconnect()
     * or end() closes it.
     */
    private void disconnect() {
        Logger.debug("VIDEO", TAG, "disconnect");

        if (appRtcClient != null) {
            // Cleared before the room is left, so reportError from here on may deliver pre-join
            // errors again.
            metrics.setUserConnected(false);
            appRtcClient.disconnect();
            connectedRoomInfo = null;
        }
        // Cancels pending posted work, including a scheduled 5-second error retry.
        disposables.clear();
    }

    /**
     * Builds a fresh peer client and resets the start and pause flags, so the next participant
     * check or restart can start a new call.
     */
    private void initPeerConnectionClient() {
        Logger.debug("VIDEO", TAG, "Init peer connection client.");
        peerConnectionCreated = false;
        videoPaused = false;

        final VideoSinkProxy remoteSinkProxy = new VideoSinkProxy();

        // One new remote proxy per call; the whole list is later handed to startCall.
        videoSinks.add(remoteSinkProxy);

        peerClient = new WebRtcClient(context, eglBase, this);

        // Uses whatever timeout is stored: 0 on the constructor call, the room's value on calls
        // after init.
        peerClient.setIceTimeout(iceWebTimeoutSeconds);

        final PeerConnectionFactory.Options peerConnectionOptions = new PeerConnectionFactory.Options();
        // Factory is created with default options.
        peerClient.createPeerConnectionFactory(peerConnectionOptions);

        // The renderers are attached through proxies, so frames are dropped rather than delivered
        // to a missing renderer once release has nulled them.
        localSinkProxy.setTarget(localRenderer);
        remoteSinkProxy.setTarget(remoteRenderer);
    }

    /**
     * If a peer client exists, closing it makes onClosed drop the client and call
     * restartConference; otherwise the restart happens at once.
     */
    private void reconnect() {
        Logger.debug("VIDEO", TAG, "reconnect");
        if (peerClient != null) {
            peerClient.close(false);
        } else {
            restartConference();
        }
    }

    /**
     * Full path used when the room info was lost: a peer client is rebuilt if needed, then the
     * room is joined again with the same params, and onConnectedToRoom takes over from there.
     */
    private void reconnectToRoom() {
        Logger.debug("VIDEO", TAG, "Reconnect to Room");

        if (peerClient == null) {
            initPeerConnectionClient();
        }

        if (appRtcClient != null) {
            callStartTimeMillis = System.currentTimeMillis();
            appRtcClient.connect(roomConnectionParams);
        }
    }

    /**
     * Does nothing after end(). Each run counts as one auto refresh and resets cameraMuted.
     */
    private void restartConference() {
        if (reconnectEnabled) {
            Logger.debug("VIDEO", TAG, "Restart conference");
            metrics.incrementAutoRefreshCount();
            cameraMuted = false;

            // No room info means the room must be rejoined; otherwise only the peer side is
            // rebuilt and started directly, without another participant check.
            if (connectedRoomInfo == null) {
                reconnectToRoom();
            } else {
                if (peerClient == null) {
                    initPeerConnectionClient();
                }
                disposables.add(Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(this::startConferenceInternal)
                );
            }
        }
    }

    /**
     * Needs room info; the start is posted to the main thread.
     */
    private void startConference() {
        Logger.debug("VIDEO", TAG, "Start conference");
        if (connectedRoomInfo != null) {
            disposables.add(Completable.complete()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::startConferenceInternal)
            );
        }
    }

    /**
     * Must run on the main thread with room info and a peer client; either missing is sent to
     * onChannelError.
     */
    private void startConferenceInternal() {
        Logger.debug("VIDEO", TAG, "start conference internal");

        // Create peer connection.
        if (connectedRoomInfo == null) {
            Logger.error("VIDEO", TAG, "Cannot handle onStartedConferenceInternal without appRTCClientParameters.");
            onChannelError("No appRTC client parameters");
            return;
        }
        if (peerClient == null) {
            Logger.error("VIDEO", TAG, "Cannot handle onStartedConferenceInternal without a peer connection client.");
            onChannelError("No peer connection client");
            return;
        }

        // Two participant checks can each post a start before the first one runs.
        if (peerConnectionCreated) {
            return;
        }
        // Set before the capturer is made, so it stays true even if the camera fails, and the
        // participant check won't start this client again.
        peerConnectionCreated = true;
        Logger.debug("VIDEO", TAG, "Creating peer connection, delay=" + (System.currentTimeMillis() - callStartTimeMillis) + "ms");
        final VideoCapturer videoCapturer = createVideoCapturer();

        if (videoCapturer == null) {
            Logger.error("VIDEO", TAG, "Cannot create video capture.");
            onChannelError("No video capture");
            return;
        }
        // Local frames go through localSinkProxy and remote frames to every sink in videoSinks.
        peerClient.startCall(localSinkProxy, videoSinks, videoCapturer, connectedRoomInfo);

        // Create offer. The offer SDP is sent to the room from onLocalDescription.
        Logger.debug("VIDEO", TAG, "Creating OFFER...");
        peerClient.createOffer();
    }

    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(context);
    }

    /**
     * The remote end closed the channel.
     */
    @Override
    public void onDisconnected(final String reason) {
        Logger.debug("VIDEO", TAG, "onChannelClose");
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Logger.debug("VIDEO", TAG, "Remote end hung up; dropping PeerConnection");
                            connectedRoomInfo = null;
                            metrics.setUserConnected(false);
                            if (metrics.isConferenceActive()) {
                                metrics.setFailureReason(reason);
                                metrics.setConferenceActive(false);
                                eventListener.onConferenceDisconnected(metrics);
                            }
                            reconnect();
                        })
        );
    }

    /**
     * Notify when ICE Gathering has completed
     */
    @Override
    public void onIceGatheringComplete() {
        Logger.debug("VIDEO", TAG, "onIceGatheringComplete");
        this.logEvent("WebRTCClientEvent - ICE Gathering - Received complete event");
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Logger.debug("VIDEO", TAG, "ICE Gathering complete");
                            if (appRtcClient != null) {
                                appRtcClient.onLocalIceGatheringComplete();
                                if (peerClient != null && connectedRoomInfo != null && !connectedRoomInfo.suppressOffer) {
                                    Logger.debug("VIDEO", TAG, "Creating OFFER...");
                                    peerClient.createOffer();
                                }
                            }
                        })
        );
    }

    /**
     * Disconnect from room.
     */

    @Override
    public void end() {
        Logger.debug("VIDEO", TAG, "close");
        reconnectEnabled = false;
        metrics.setConferenceActive(false);
        disconnect();
        if (peerClient != null) {
            peerClient.close(false);
        }
    }

    /**
     * The participants of the room changed.
     */
    @Override
    public void onParticipantsChanged() {
        Logger.debug("VIDEO", TAG, "onParticipantsChanged");
        checkRequiredParticipantsJoinedConference();
    }

    /**
     * Peer connection closed.
     */
    @Override
    public void onClosed() {
        Logger.debug("VIDEO", TAG, "Peer connection closed.");
        this.logEvent("WebRTCClientEvent - Peer Connection - Received closed event");
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            if (metrics.isConferenceActive()) {
                                metrics.setFailureReason("Peer connection closed");
                                metrics.setConferenceActive(false);
                                eventListener.onConferenceDisconnected(metrics);
                            }
                            if (peerClient != null) {
                                peerClient.enableStats(false, 1000);
                                peerClient = null;
                            }
                            restartConference();
                        })
        );
    }

    /**
     * DTLS has connected.
     */
    @Override
    public void onConnected() {
        Logger.debug("VIDEO", TAG, "onConnected");
        long delay = System.currentTimeMillis() - callStartTimeMillis;
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Logger.debug("VIDEO", TAG, "DTLS connected, delay=" + delay + "ms");
                            errorReported = false;
                            onCallConnected();
                        })
        );
    }

    /**
     * Reports an error to the listener.
     */
    @Override
    public void onChannelError(final String description) {
        reportError(description);
    }

    /**
     * DTLS has disconnected.
     */
    @Override
    public void onDisconnected() {
        Logger.debug("VIDEO", TAG, "onDisconnected");
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> {
                            Logger.debug("VIDEO", TAG, "DTLS disconnected");
                            connectedRoomInfo = null;
                            metrics.setUserConnected(false);
                            if (metrics.isConferenceActive()) {
                                metrics.setFailureReason("DTLS disconnected");
                                metrics.setConferenceActive(false);
                                eventListener.onConferenceDisconnected(metrics);
                            }
                            reconnect();
                        })
        );
    }

    /**
     * Local ICE candidates and their removals are forwarded to the room.
     */
    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        Logger.debug("VIDEO", TAG, "onIceCandidate");
        disposables.add(Single.just(candidate)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(iceCandidate -> {
                            if (appRtcClient != null) {
                                appRtcClient.sendLocalIceCandidate(iceCandidate);
                            }
                        })
        );
    }

    /**
     * Stats reports enabled in onCallConnected are ignored here.
     */
    @Override
    public void onStats(RTCStatsReport reports) {
    }

    /**
     * Removals follow the same path as candidates and are dropped without a signaling client.
     */
    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        Logger.debug("VIDEO", TAG, "onIceCandidatesRemoved");
        disposables.add(Single.just(candidates)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(candidateArray -> {
                            if (appRtcClient != null) {
                                appRtcClient.sendLocalIceCandidateRemovals(candidateArray);
                            }
                        })
        );
    }

    /**
     * Expects the constructor's peer client. Creates the signaling client with this as its
     * listener, copies the room settings, and posts the room connect to the main thread.
     */
    @Override
    public void init(final VideoConfig videoConfig) {
        Logger.debug("VIDEO", TAG, "JoinConferenceRoom");

        Logger.info("VIDEO", TAG, "Using PexipRTCClient.");
        this.appRtcClient = new PexipConferenceManager(videoConfig, this);

        // The logger is copied only here, so setRemoteLogger must be called before init to reach
        // the signaling client.
        appRtcClient.setRemoteLogger(remoteLogger);

        final ConferenceRoomData roomData = videoConfig.getRoomData();
        final String roomUrl = roomData.getUrl();
        final String roomId = roomData.getRoomId();
        final String roomPin = roomData.getPassword();
        final String subscriberId = roomData.getDisplayName();

        metrics.setVideoPlatform(roomData.getModalityType());
        maxMobileVideoBandwidthKbps = roomData.getMaxMobileVideoBandwidthKbps();

        iceWebTimeoutSeconds = roomData.getIceWebTimeoutSeconds();
        // Applies the room's timeout to the client built in the constructor with 0.
        peerClient.setIceTimeout(iceWebTimeoutSeconds);

        // Kept for connectToRoom and every later reconnect.
        roomConnectionParams = new RoomConnectionParams(roomUrl, roomId, roomPin, subscriberId);

        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::connectToRoom)
        );
    }

    /**
     * Remote audio is set to !muted; without a peer client neither the mute nor the event
     * happens.
     */
    @Override
    public void muteAudio(boolean muted) {
        Logger.debug("VIDEO", TAG, "mute audio muted=" + muted);
        if (peerClient != null) {
            audioMuted = muted;
            peerClient.setRemoteAudioEnabled(!muted);
            eventListener.onConferenceAudioMuted(muted);
        }
    }

    /**
     * Acts only on a real change: muting stops capture, hides and clears the preview and detaches
     * the proxy, and unmuting reverses those steps. The listener is told even when the state was
     * already as asked.
     */
    @Override
    public void muteCamera(boolean muted) {
        Logger.debug("VIDEO", TAG, "mute camera muted=" + muted);
        if (peerClient != null) {
            if (muted && !cameraMuted) {
                peerClient.stopCapture();
                localRenderer.setVisibility(View.INVISIBLE);
                // Detached before clearImage so no late frame repaints the cleared preview.
                localSinkProxy.setTarget(null);
                localRenderer.clearImage();
                cameraMuted = true;
                announceCameraState(false);
            } else if (!muted && cameraMuted) {
                localRenderer.clearImage();
                localSinkProxy.setTarget(localRenderer);
                localRenderer.setVisibility(View.VISIBLE);
                peerClient.restartCapture();
                cameraMuted = false;
                announceCameraState(true);
            }
            eventListener.onConferenceCameraMuted(muted);
        }
    }

    /**
     * Same inversion as muteAudio, applied to the local track.
     */
    @Override
    public void muteMicrophone(boolean muted) {
        Logger.debug("VIDEO", TAG, "mute microphone muted=" + muted);
        if (peerClient != null) {
            microphoneMuted = muted;
            peerClient.setLocalAudioEnabled(!muted);
            eventListener.onConferenceMicrophoneMuted(muted);
        }
    }

    /**
     * Only after a call has started and while not yet paused: capture stops and the video track is
     * disabled, and audio is also turned off when muteBackgroundAudio is set.
     */
    @Override
    public void pause() {
        Logger.debug("VIDEO", TAG, "pause");
        if (peerClient != null && peerConnectionCreated && !videoPaused) {
            Logger.debug("VIDEO", TAG, "Stop video");
            videoPaused = true;
            peerClient.stopCapture();
            peerClient.setVideoEnabled(false);
            if (muteBackgroundAudio) {
                peerClient.setLocalAudioEnabled(false);
                peerClient.setRemoteAudioEnabled(false);
            }
        }
    }

    /**
     * Release resources
     */
    @Override
    public void release() {
        Logger.debug("VIDEO", TAG, "release");
        end();
        if (localRenderer != null) {
            localRenderer.release();
            localRenderer = null;
        }

        if (remoteRenderer != null) {
            remoteRenderer.release();
            remoteRenderer = null;
        }

        if (localSinkProxy != null) {
            localSinkProxy.setTarget(null);
        }
        eventListener = null;
        appRtcClient = null;

        if (peerClient != null) {
            peerClient.dispose();
            peerClient = null;
        }
        WebRtcClient.release();
    }

    /**
     * Counted as a manual refresh. disconnect clears room info, so the onClosed set off by
     * reconnect() goes through reconnectToRoom; restartConference also adds one auto refresh.
     */
    @Override
    public void reload() {
        Logger.debug("VIDEO", TAG, "reload");
        metrics.incrementManualRefreshCount();
        pause();
        disconnect();
        reconnect();
    }

    /**
     * Re-enables the video track in every case, but restarts capture only if the user hasn't muted
     * the camera; audio that pause turned off comes back as the user last set it.
     */
    @Override
    public void resume() {
        Logger.debug("VIDEO", TAG, "resume");
        if (peerClient != null && peerConnectionCreated && videoPaused) {
            Logger.debug("VIDEO", TAG, "Start video");
            videoPaused = false;
            peerClient.setVideoEnabled(true);
            if (!cameraMuted) {
                peerClient.restartCapture();
            }
            if (muteBackgroundAudio) {
                peerClient.setLocalAudioEnabled(!microphoneMuted);
                peerClient.setRemoteAudioEnabled(!audioMuted);
            }
        }
    }

    /**
     * Consulted the next time a capturer is created.
     */
    @Override
    public void setCurrentCameraDeviceName(@Nullable final String currentCameraDeviceName) {
        this.currentCameraDeviceName = currentCameraDeviceName;
    }

    @Override
    public void setRemoteLogger(@Nullable final RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    /**
     * The new camera's onCameraOpening callback reports the switch through notifyCameraSwitched.
     */
    @Override
    public void switchCamera() {
        Logger.debug("VIDEO", TAG, "switch camera");
        if (peerClient != null) {
            peerClient.requestSwitchCamera();
        }
    }

    /**
     * Re-checks only when the contents differ (Set.equals), so a new set with the same ids does
     * nothing; null clears the ids without a check.
     */
    @Override
    public void updateRequiredParticipantIds(final Set<String> requiredParticipantIds) {
        Logger.debug("VIDEO", TAG, "updateRequiredParticipantIds");
        if (requiredParticipantIds != null) {
            if (!requiredParticipantIds.equals(this.requiredParticipantIds)) {
                Logger.debug("VIDEO", TAG, "requiredParticipantIds updated");
                this.requiredParticipantIds = requiredParticipantIds;
                checkRequiredParticipantsJoinedConference();
            }
        } else {
            this.requiredParticipantIds = null;
        }
    }

    /**
     * Spoken through the local renderer's accessibility announcement.
     */
    private void announceCameraState(boolean activated) {
        String message = activated
                ? context.getString(R.string.awsdk_visit_camera_activated_wcag)
                : context.getString(R.string.awsdk_visit_camera_deactivated_wcag);

        localRenderer.announceForAccessibility(message);
    }

    /**
     * Maps a device name to 1 front, 2 back, 3 other, or 0 if unknown. Example: a name found only
     * in backCameraNames gives 2. Called from the camera thread, so the event is posted to the
     * main thread.
     */
    private void notifyCameraSwitched(final String cameraName) {
        int cameraId = 0;

        if (frontCameraNames.contains(cameraName)) {
            cameraId = 1;
        } else if (backCameraNames.contains(cameraName)) {
            cameraId = 2;
        } else if (otherCameraNames.contains(cameraName)) {
            cameraId = 3;
        }

        this.disposables.add(Single.just(cameraId)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(cameraType -> eventListener.onConferenceCameraSwitched(cameraType, cameraName))
        );
    }

    private void logEvent(String message) {
        if (remoteLogger != null) {
            remoteLogger.log(message);
        }
    }

    /**
     * ice connection error
     */
    @Override
    public void onConnectionFailed() {
        Logger.debug("VIDEO", TAG, "onIceConnectionError");
        this.logEvent("WebRTCClientEvent - ICE Connection - Received failed event");
        scheduleErrorReport("ICE connection failed");
    }

    /**
     * ice connection disconnected
     */
    @Override
    public void onIceDisconnected() {
        Logger.debug("VIDEO", TAG, "onIceDisconnected");
        this.logEvent("WebRTCClientEvent - ICE Connection - Received disconnected event");
    }

    /**
     * ice connection established
     */
    @Override
    public void onIceConnected() {
        long delay = System.currentTimeMillis() - callStartTimeMillis;
        Logger.debug("VIDEO", TAG, "onIceConnected. delay=" + delay + "ms");
        this.logEvent("WebRTCClientEvent - ICE Connection - Received connected event");
    }

    /**
     * Call when transition as active speaker is detected
     */
    @Override
    public void onMainSpeakerChanged(final String connectionName, final String alias) {
        disposables.add(Completable.complete()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(() -> eventListener.onConferenceSpeakerChanged(connectionName, alias))
        );
    }

    /*
     * Starts the conference, or resumes camera capturing, once all required participants have
     * joined; pauses camera capturing when a required participant has left.
     */
    private void checkRequiredParticipantsJoinedConference() {
        // Needs the signaling client to ask who is present; without it an error is reported.
        Logger.debug("VIDEO", TAG, "checkRequiredParticipantsJoinedConference");
        if (appRtcClient == null) {
            Logger.error("VIDEO", TAG, "AppRTC client is not allocated");
            reportError("AppRTC client is not allocated");
            return;
        }

        if (requiredParticipantIds != null && !requiredParticipantIds.isEmpty()) {
            if (appRtcClient.checkParticipantsInConference(requiredParticipantIds)) {
                metrics.setRequiredParticipantsConnected(true);
                // Starts only when the room is joined and no call has started; when the call is
                // merely paused it resumes and then tells the listener. A fresh start doesn't send
                // the all-joined event.
                if (metrics.isUserConnected() && !peerConnectionCreated) {
                    startConference();
                } else if (videoPaused) {
                    resume();
                    disposables.add(Completable.complete()
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(() -> eventListener.onConferenceAllRequiredParticipantsJoined(metrics))
                    );
                }
            } else if (peerConnectionCreated && !videoPaused) {
                // a required participant has left the conference, so pause this camera
                metrics.setRequiredParticipantsConnected(false);
                pause();
                disposables.add(Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(() -> eventListener.onConferenceRequiredParticipantLeft(metrics))
                );
            }
        } else {
            Logger.info("VIDEO", TAG, "Required participant ids not set");
        }
    }

    /**
     * A peer connection error was reported
     */
    @Override
    public void onError(String description) {
        Logger.debug("VIDEO", TAG, "Peer connection error=" + description);
        this.logEvent("WebRTCClientEvent - Peer Connection - Received error event with message " + description);
        scheduleErrorReport(description);
    }

    /**
     * Sends the local session description to the room
     */
    @Override
    public void onLocalDescription(final SessionDescription desc) {
        Logger.debug("VIDEO", TAG, "onLocalDescription");
        final long delay = System.currentTimeMillis() - callStartTimeMillis;
        disposables.add(Single.just(desc)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sessionDescription -> {
                            if (appRtcClient != null) {
                                Logger.debug("VIDEO", TAG, "Sending " + sessionDescription.type + ", delay=" + delay + "ms");
                                appRtcClient.sendOffer(sessionDescription);
                            }
                            if (peerClient != null) {
                                peerClient.setMaxBitrate(maxMobileVideoBandwidthKbps);
                            }
                        })
        );
    }

    /**
     * The delay is taken on the callback thread; the SDP is ignored if the peer client was dropped
     * before the main thread runs.
     */
    @Override
    public void onRemoteDescription(final SessionDescription desc) {
        Logger.debug("VIDEO", TAG, "onRemoteDescription");
        long delay = System.currentTimeMillis() - callStartTimeMillis;
        disposables.add(Single.just(desc)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(sessionDescription -> {
                            if (peerClient == null) {
                                Logger.error("VIDEO", TAG, "Received remote SDP for non-initialized peer connection.");
                                return;
                            }
                            Logger.debug("VIDEO", TAG, "Received remote " + sessionDescription.type + ", delay=" + delay + "ms");
                            peerClient.setRemoteDescription(sessionDescription);
                        })
        );
    }

    /**
     * Moves the room info to the main thread before any state changes.
     */
    @Override
    public void onConnectedToRoom(final ConnectedRoomInfo connectedRoomInfo) {
        Logger.debug("VIDEO", TAG, "onConnectedToRoom");
        disposables.add(Single.just(connectedRoomInfo)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onConnectedToRoomInternal)
        );
    }

    /**
     * After five seconds, reconnects if still possible, otherwise reports the error to the listener.
     */
    private void scheduleErrorReport(final String description) {
        errorReported = true;
        disposables.add(Completable.timer(5L, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe(() -> retryOrReportError(description))
        );
    }

    /**
     * Acts only if nothing has cleared errorReported in the 5 seconds; with reconnect still
     * allowed, the flag is cleared and the connection is closed and rebuilt; otherwise it is
     * cleared so that reportError delivers the error.
     */
    private void retryOrReportError(final String description) {
        if (errorReported) {
            if (reconnectEnabled) {
                errorReported = false;
                reconnect();
            } else {
                errorReported = false;
                reportError(description);
            }
        }
    }

    /**
     * Simple sink proxy, useful to manage attachment of video sinks to the {@link org.webrtc.VideoTrack}
     */
    private static class VideoSinkProxy implements VideoSink {

        @Nullable
        private VideoSink target;

        /**
         * Synchronized with onFrame, so a target change never interleaves with a frame delivery.
         */
        public synchronized void setTarget(final VideoSink target) {
            this.target = target;
        }

        @Override
        public synchronized void onFrame(final VideoFrame videoFrame) {
            // A null target means the camera is muted or the renderer was released.
            if (target == null) {
                Logger.debug("VIDEO", TAG, "Dropping frame in proxy because target is null.");
                return;
            }

            target.onFrame(videoFrame);
        }
    }

    /**
     * Create a capturer for the current, front, back or other camera, in that order
     */
    @Nullable
    private VideoCapturer createCameraCapturer(final CameraEnumerator enumerator) {

        final String[] deviceNames = enumerator.getDeviceNames();

        // First, iterate over device names and build back, front, and "other" sets.
        for (final String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                frontCameraNames.add(deviceName);
            } else if (enumerator.isBackFacing(deviceName)) {
                backCameraNames.add(deviceName);
            } else {
                otherCameraNames.add(deviceName);
            }
        }

        String deviceName = null;

        // The stored preference wins only if the enumerator still lists that device.
        if (currentCameraDeviceName != null && Arrays.asList(deviceNames).contains(currentCameraDeviceName)) {
            deviceName = currentCameraDeviceName;
            Logger.debug("VIDEO", TAG, "Creating current camera device name for capturer.");
        } else if (!frontCameraNames.isEmpty()) {
            // Then, try to use front facing camera.
            deviceName = frontCameraNames.iterator().next();
            Logger.debug("VIDEO", TAG, "Creating front facing camera device name for capturer.");
        } else if (!backCameraNames.isEmpty()) {
            // Then, try to use the back facing camera.
            deviceName = backCameraNames.iterator().next();
            Logger.debug("VIDEO", TAG, "Creating back facing camera device name for capturer.");
        } else if (!otherCameraNames.isEmpty()) {
            // Then, try to use other cameras.
            deviceName = otherCameraNames.iterator().next();
            Logger.debug("VIDEO", TAG, "Creating other camera device name for capturer.");
        } else {
            Logger.debug("VIDEO", TAG, "No camera found.");
        }

        if (deviceName != null) {
            // The events handler only logs, except that camera opening is reported as a camera
            // switch.
            final VideoCapturer videoCapture = enumerator.createCapturer(deviceName, new CameraVideoCapturer.CameraEventsHandler() {
                @Override
                public void onCameraClosed() {
                    Logger.debug("VIDEO", TAG, "Camera closed");
                }

                @Override
                public void onCameraDisconnected() {
                    Logger.debug("VIDEO", TAG, "Camera disconnected");
                }

                @Override
                public void onCameraError(String reason) {
                    Logger.error("VIDEO", TAG, "Camera error=" + reason);
                }

                @Override
                public void onCameraFreezed(String reason) {
                    Logger.debug("VIDEO", TAG, "Camera freezed=" + reason);
                }

                @Override
                public void onCameraOpening(String cameraName) {
                    Logger.debug("VIDEO", TAG, "Camera opening=" + cameraName);
                    notifyCameraSwitched(cameraName);
                }

                @Override
                public void onFirstFrameAvailable() {
                    Logger.debug("VIDEO", TAG, "Camera first frame available");
                }
            });
            // A null from createCapturer falls through to the null return, and the caller reports
            // "Failed to open camera".
            if (videoCapture != null) {
                return videoCapture;
            }
        }

        return null;
    }

}
