/*
 * Wraps one WebRTC call: it builds a PeerConnectionFactory, creates a peer connection with local
 * camera and microphone tracks, runs offer/answer negotiation, relays ICE and connection events,
 * and tears everything down. Nearly all work is posted to one static single-thread executor, so
 * peerConnection, error, the track references and the enabled flags are changed on that thread in
 * the order calls were made. The expected order is constructor, createPeerConnectionFactory,
 * startCall, createOffer, setRemoteDescription, then close or dispose. Each step only queues work,
 * so a later step runs after the earlier ones finish. SdpHandler and PeerObserver take library
 * callbacks on other threads and hand most of them back to the executor, and every outward event
 * goes through CallListener.
 */
package com.taldavo.sdk.internal.video.webrtc;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.taldavo.sdk.internal.util.DeviceInfo;
import com.taldavo.sdk.internal.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.DataChannel;
import org.webrtc.DefaultVideoDecoderFactory;
import org.webrtc.DefaultVideoEncoderFactory;
import org.webrtc.EglBase;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStatsReport;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSink;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;
import org.webrtc.voiceengine.WebRtcAudioUtils;

/*
 * WebRTC connection and peer management.
 */
class WebRtcClient {

    private static final String LOG_TAG = WebRtcClient.class.getName();
    /**
     * Static and shared by every instance, so all tasks from all clients run one at a time in
     * submission order. The constructor replaces it if release() has shut it down.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * EGL context shared by the hardware encoder factory, the decoder factory and the capture
     * SurfaceTextureHelper.
     */
    private final EglBase eglBase;
    private final PeerObserver peerObserver = new PeerObserver();
    private final SdpHandler sdpHandler = new SdpHandler();
    private final Timer statsTimer = new Timer();
    private final Context context;
    /**
     * Once set, most queued operations become no-ops. reportError and an ICE FAILED state set it;
     * factory creation, a CONNECTING peer state and an ICE CONNECTED state clear it.
     */
    private boolean error;
    /**
     * Receives every outward event. closeInternal sets it to null after onClosed when asked to
     * drop it.
     */
    private CallListener listener;
    // Width / height / fps
    private int videoWidth = 1280;
    private int videoHeight = 720;
    private int videoFps = 30;
    /**
     * Makes listener.onIceGatheringComplete fire once per gathering round, whether the COMPLETE
     * state or the ICE timer arrives first. GATHERING resets it.
     */
    private boolean iceGatheringComplete = false;
    /**
     * Counts down on each invalid SDP result in onSetSuccess. It is reset to 5 on success or when
     * the retries run out.
     */
    private int offerRetries = 5;
    /**
     * Delay before the ICE timer declares gathering complete. It defaults to 10 s and
     * setIceTimeout changes it.
     */
    private int iceTimeoutMs = 10000;
    /**
     * Set once by the constructor from DeviceInfo. It chooses between the software and default
     * encoder factories.
     */
    private boolean softwareCodec;
    /**
     * Sets the enabled state of both the local and the remote video track, in setVideoEnabled,
     * createVideoTrack and attachRemoteTracks.
     */
    private boolean videoEnabled = true;
    private boolean localAudioEnabled = true;
    private boolean remoteAudioEnabled = true;
    private VideoSink localSink;
    private List<VideoSink> remoteSinks;
    private AppRtcClient.ConnectedRoomInfo config;
    private VideoCapturer capturer;
    /**
     * Null means no cap. setMaxBitrate maps 0 to null, and applyMaxBitrate converts the value to
     * bits per second.
     */
    private Integer maxBitrateKbps = null;
    private PeerConnection peerConnection;
    private PeerConnectionFactory peerConnectionFactory;
    private AudioSource audioSource;
    private VideoSource videoSource;
    // True while the capturer has been stopped.
    private boolean capturerStopped;
    /**
     * Created empty by createPeerConnection. addPendingCandidates hands its contents to the peer
     * connection once a remote description is set, then sets it to null.
     */
    private List<IceCandidate> pendingCandidates;
    private SurfaceTextureHelper surfaceTextureHelper;
    private VideoTrack remoteVideoTrack;
    private VideoTrack localVideoTrack;
    private AudioTrack remoteAudioTrack;
    private AudioTrack localAudioTrack;
    /**
     * The last SDP produced by createOffer. onSetSuccess uses it, together with the presence of a
     * remote description, to tell which description was just applied.
     */
    private SessionDescription localDescription;
    private MediaConstraints audioConstraints;
    private MediaConstraints offerConstraints;
    /**
     * Set by findVideoSender. It is the only target of applyMaxBitrate.
     */
    private RtpSender videoSender;

    /**
     * A main-looper Handler that holds the pending ICE gathering timeout. It is non-null from
     * startIceTimer until stopIceTimer.
     */
    private Handler iceTimer;

    /**
     * Stores the collaborators and queues the library's global initialization. Because that runs
     * on the executor first, any factory creation queued later finds the library initialized.
     */
    WebRtcClient(Context context, EglBase eglBase, CallListener listener) {
        this.eglBase = eglBase;

        this.context = context;
        this.listener = listener;

        // A previous release() may have shut the static executor down. execute would then throw,
        // so a fresh one is created.
        if (executor.isShutdown()) {
            Logger.debug("VIDEO", LOG_TAG, "Creating new executor.");
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(() -> {
            Logger.debug("VIDEO", LOG_TAG, "Initialize WebRTC.");

            // Initialize PeerConnectionFactory globals.
            PeerConnectionFactory.initialize(
                    PeerConnectionFactory.InitializationOptions.builder(context)
                                                               .setEnableInternalTracer(true)
                                                               .createInitializationOptions());
        });

        // If DeviceInfo throws, softwareCodec stays false and the default encoder factory is used.
        try {
            DeviceInfo deviceInfo = new DeviceInfo(context);
            softwareCodec = deviceInfo.isSoftwareCodecRequired();
        } catch (Exception ex) {
            Logger.debug("VIDEO", "could not parse software codec list", ex);
        }
    }

    // clean up executor
    static void release() {
        // Shutting down the static executor affects every instance. Tasks already queued still
        // run, but later execute calls are rejected until the next constructor replaces it.
        Logger.debug("VIDEO", LOG_TAG, "Release");
        try {
            executor.shutdown();
        } catch (RuntimeException ex) {
            Logger.debug("VIDEO", LOG_TAG,
                    "runtime Exception shuting down executor", ex);
        }
    }

    /**
     * Queues the cap onto the executor. It has an effect only once both peerConnection and
     * videoSender exist and no error is set. For example, 1500 kbps becomes 1,500,000 bps on every
     * encoding, and null removes the cap.
     */
    private void applyMaxBitrate() {
        executor.execute(() -> {
            if (peerConnection != null && videoSender != null && !error) {
                Logger.debug("VIDEO", LOG_TAG,
                        "Requested max video bitrate: " + maxBitrateKbps);
                if (videoSender == null) {
                    Logger.warn("VIDEO", LOG_TAG, "Sender is not ready.");
                    return;
                }

                RtpParameters parameters = videoSender.getParameters();
                // Encodings can be empty before negotiation. Nothing retries here, so the cap is
                // only applied by a later setMaxBitrate call.
                if (parameters.encodings.isEmpty()) {
                    Logger.warn("VIDEO", LOG_TAG, "RtpParameters are not ready.");
                    return;
                }
                for (RtpParameters.Encoding encoding : parameters.encodings) {
                    // Null value means no limit.
                    encoding.maxBitrateBps =
                            maxBitrateKbps == null ? null : maxBitrateKbps * 1000;
                }
                // A rejected update is only logged, and the previous encoding limits stay in
                // force.
                if (!videoSender.setParameters(parameters)) {
                    Logger.error("VIDEO", LOG_TAG, "RtpSender.setParameters failed.");
                }
                Logger.debug("VIDEO", LOG_TAG,
                        "Configured max video bitrate to: " + maxBitrateKbps);
            }
        });
    }

    /**
     * Runs on the executor via requestSwitchCamera. It works only for camera capturers and passes
     * no completion handler, so the outcome of the switch is not reported.
     */
    private void switchCamera() {
        if (!(capturer instanceof CameraVideoCapturer)) {
            Logger.debug("VIDEO", LOG_TAG,
                    "Will not switch camera, video caputurer is not a camera");
            return;
        }
        if (error) {
            Logger.error("VIDEO", LOG_TAG, "Failed to switch camera already an error.");
            return;
        } else {
            Logger.debug("VIDEO", LOG_TAG, "Switch camera");
            ((CameraVideoCapturer) capturer).switchCamera(null);
        }
    }

    /**
     * Called on the executor when the peer state becomes CONNECTED. It takes the first audio and
     * the first video receiver track from the transceivers, applies the stored enabled flags so
     * that toggles made before connecting take effect, and adds every remote sink to the video
     * track.
     */
    void attachRemoteTracks() {
        if (peerConnection != null) {
            // The references are cleared first so that the first matching track in this scan wins,
            // not one from an earlier connection.
            remoteAudioTrack = null;
            remoteVideoTrack = null;

            for (RtpTransceiver transceiver : peerConnection.getTransceivers()) {
                MediaStreamTrack track = transceiver.getReceiver().track();
                if (remoteAudioTrack == null && track instanceof AudioTrack) {
                    remoteAudioTrack = (AudioTrack) track;
                } else if (remoteVideoTrack == null && track instanceof VideoTrack) {
                    remoteVideoTrack = (VideoTrack) track;
                }
            }

            if (remoteAudioTrack != null) {
                Logger.debug("VIDEO", LOG_TAG,
                        "Setting remote audio track enabled=" + remoteAudioEnabled);
                remoteAudioTrack.setEnabled(remoteAudioEnabled);
            }

            if (remoteVideoTrack != null) {
                Logger.debug("VIDEO", LOG_TAG,
                        "Setting remote video track enabled=" + videoEnabled);
                try {
                    remoteVideoTrack.setEnabled(videoEnabled);
                    if (remoteSinks != null) {
                        for (VideoSink sink : remoteSinks) {
                            remoteVideoTrack.addSink(sink);
                        }
                    }
                } catch (IllegalStateException ex) {
                    Logger.debug("VIDEO", LOG_TAG, "Problem with remoteVideoTrack", ex);
                }
            }
        }
    }

    /**
     * Restarts capture with the same 1280x720 at 30 fps format that createVideoTrack uses. It does
     * nothing unless stopCapture or closeInternal marked the capturer stopped.
     */
    void restartCapture() {
        executor.execute(() -> {
            if (capturer != null) {
                if (capturerStopped) {
                    Logger.debug("VIDEO", LOG_TAG, "Restart video source.");
                    capturer.startCapture(videoWidth, videoHeight, videoFps);

                    capturerStopped = false;
                }
            }
        });
    }

    /**
     * stopCapture blocks until capture stops. If interrupted, the thread's interrupt flag is
     * restored and the capturer is still marked stopped, so restartCapture will start it again.
     */
    void stopCapture() {
        executor.execute(() -> {
            if (capturer != null) {
                if (!capturerStopped) {
                    Logger.debug("VIDEO", LOG_TAG, "Stop video source.");
                    try {
                        capturer.stopCapture();
                    } catch (InterruptedException ex) {
                        Logger.info("VIDEO", LOG_TAG,
                                "Interrupted during stop video source.");
                        Thread.currentThread().interrupt();
                    }

                    capturerStopped = true;
                }
            }
        });
    }

    void requestSwitchCamera() {
        executor.execute(this::switchCamera);
    }

    /**
     * Builds the Java audio device module. All three audio track error callbacks go to
     * reportError, so the first one marks the client as failed and notifies the listener once. The
     * static WebRtcAudioUtils switches select WebRTC's own echo cancellation, gain control and
     * noise suppression, and the builder turns off the hardware echo canceler and noise
     * suppressor.
     */
    private AudioDeviceModule createAudioDeviceModule() {
        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback =
                new JavaAudioDeviceModule.AudioTrackErrorCallback() {
                    @Override
                    public void onWebRtcAudioTrackInitError(String errorMessage) {
                        Logger.error("VIDEO", LOG_TAG,
                                "onWebRtcAudioTrackInitError: " + errorMessage);
                        WebRtcClient.this.reportError(errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackStartError(
                            JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                        Logger.error("VIDEO", LOG_TAG,
                                "onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                        WebRtcClient.this.reportError(errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackError(String errorMessage) {
                        Logger.error("VIDEO", LOG_TAG,
                                "onWebRtcAudioTrackError: " + errorMessage);
                        WebRtcClient.this.reportError(errorMessage);
                    }
                };

        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);

        WebRtcAudioUtils.setWebRtcBasedAutomaticGainControl(true);

        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);

        return JavaAudioDeviceModule.builder(this.context)
                                    .setUseHardwareAcousticEchoCanceler(false)
                                    .setUseHardwareNoiseSuppressor(false)
                                    .setAudioTrackErrorCallback(audioTrackErrorCallback)
                                    .createAudioDeviceModule();
    }

    /**
     * Must run before createPeerConnection, because createAudioTrack reads audioConstraints and
     * createOffer reads offerConstraints. The offer asks to receive both audio and video even when
     * no local video track exists.
     */
    private void createMediaConstraints() {
        audioConstraints = new MediaConstraints();
        offerConstraints = new MediaConstraints();
        offerConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        offerConstraints.mandatory.add(
                new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /*
     * Create the peerconnection
     */
    private void createPeerConnection() {
        // Runs only inside startCall's executor task. If the factory has not been built or an
        // error is set, it returns and leaves peerConnection null, so later offers and
        // descriptions are skipped.
        if (peerConnectionFactory == null || error) {
            Logger.error("VIDEO", LOG_TAG, "Peerconnection factory is not created");
            return;
        }

        Logger.debug("VIDEO", LOG_TAG, "Create peer connection.");

        // A fresh list for each connection, which addPendingCandidates flushes after the remote
        // description is applied.
        pendingCandidates = new ArrayList<>();

        // config comes from startCall and must be set before this task runs.
        List<PeerConnection.IceServer> iceServers = config.iceServers;

        PeerConnection.RTCConfiguration rtcConfig = new PeerConnection.RTCConfiguration(iceServers);

        // TCP candidates are only useful when connecting to a server that supports
        // ICE-TCP.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;

        // Set bundlePolicy from the room configuration.
        if (!config.useMaxBundle) {
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXCOMPAT;
        } else {
            // With max bundle, gathering continues after the first round, so new network
            // candidates keep arriving through onIceCandidate.
            rtcConfig.continualGatheringPolicy =
                    PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
            rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        }
        // Unified Plan is what makes addTrack here and getTransceivers in attachRemoteTracks
        // behave per track.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        // peerObserver receives this connection's state and candidate callbacks on library
        // threads.
        peerConnection = peerConnectionFactory.createPeerConnection(rtcConfig, peerObserver);

        // With no connection, no tracks are added and videoSender stays unset. Later steps that
        // check peerConnection then do nothing.
        if (peerConnection == null) {
            Logger.error("VIDEO", LOG_TAG, "Error creating Peer connection.");
            return;
        }

        // Turns on library logging at info level for the whole process.
        Logging.enableLogToDebugOutput(Logging.Severity.LS_INFO);

        // Stream label of the local tracks.
        List<String> mediaStreamLabels = Collections.singletonList("ARDAMS");

        // A video track is added only if a capturer was given. createVideoTrack also needs
        // localSink, and if it returns null the call continues audio-only.
        VideoCapturer vCapturer = capturer;
        VideoTrack mediaStreamTrack = null;
        if (vCapturer != null) {
            mediaStreamTrack = this.createVideoTrack(vCapturer);
            if (mediaStreamTrack != null) {
                peerConnection.addTrack(mediaStreamTrack, mediaStreamLabels);
            }

        }

        // The audio track is always attempted. It is skipped only if the factory is missing or an
        // error is set.
        AudioTrack atrack = createAudioTrack();
        if (atrack != null) {
            peerConnection.addTrack(atrack, mediaStreamLabels);
        }

        // Must follow addTrack so that the video sender exists. The applyMaxBitrate task that
        // startCall queues next relies on it.
        findVideoSender();
        Logger.debug("VIDEO", LOG_TAG, "Peer connection created.");
    }

    /**
     * Scans all senders and keeps the last one whose track kind is "video". Senders without a
     * track are ignored.
     */
    private void findVideoSender() {
        PeerConnection pc = peerConnection;
        if (pc == null) {
            Logger.error("VIDEO", LOG_TAG,
                    "Cannot find video sender. No Peer connection.");
            return;
        }
        for (RtpSender sender : pc.getSenders()) {
            if (sender.track() != null) {
                String trackType = sender.track().kind();
                if (trackType != null && trackType.equals("video")) {
                    Logger.debug("VIDEO", LOG_TAG, "Found video sender.");
                    videoSender = sender;
                }
            }
        }
        if (videoSender == null) {
            Logger.error("VIDEO", LOG_TAG, "Did not find video sender.");
        }
    }

    /**
     * Runs on the executor on each stats timer tick. The getStats result goes straight to
     * listener.onStats without passing back through the executor.
     */
    private void requestStats() {
        PeerConnection pc = peerConnection;
        if (pc == null || error) {
            return;
        }
        pc.getStats(listener::onStats);
    }

    /**
     * Chooses software encoding when DeviceInfo requires it. Otherwise it uses the default
     * factory, whose two flags enable the Intel VP8 encoder and leave H.264 High Profile off.
     */
    private VideoEncoderFactory createVideoEncoderFactory() {
        final VideoEncoderFactory videoEncoderFactory;
        if (softwareCodec) {
            videoEncoderFactory = new SoftwareVideoEncoderFactory();
            Logger.info("VIDEO", "using software codec");
        } else {
            videoEncoderFactory =
                    new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, false);
            Logger.info("VIDEO", "using default codec");
        }
        return videoEncoderFactory;
    }

    /*
     * Peer connection cleanup.
     */
    void dispose() {
        // Same as close(true): after onClosed the listener is dropped, so no later events reach
        // it.
        Logger.debug("VIDEO", "client disposed");
        close(true);
    }

    void setVideoEnabled(final boolean enabled) {
        // A single flag both mutes the local camera track and hides the remote video. It is stored
        // so that tracks created later by createVideoTrack or attachRemoteTracks pick it up.
        executor.execute(() -> {
            Logger.debug("VIDEO", LOG_TAG,
                    "Set video enabled/disabled enabled=" + enabled);

            videoEnabled = enabled;

            if (localVideoTrack != null) {
                localVideoTrack.setEnabled(enabled);
                Logger.debug("VIDEO", LOG_TAG,
                        "Set local video enabled/disabled enabled=" + videoEnabled);
            }

            VideoTrack remoteTrack = remoteVideoTrack;
            if (remoteTrack != null) {
                try {
                    remoteTrack.setEnabled(videoEnabled);
                    Logger.debug("VIDEO", LOG_TAG,
                            "Set remote video enabled/disabled enabled=" + videoEnabled);
                } catch (RuntimeException ex) {
                    Logger.debug("VIDEO", LOG_TAG,
                            "exception trying to enable/disable remote video", ex);
                }
            }
        });
    }

    /**
     * Called from onSetSuccess once a remote description exists. It adds the candidates in arrival
     * order and then sets the list to null, so a second call does nothing.
     */
    private void addPendingCandidates() {
        List<IceCandidate> candidates = pendingCandidates;
        if (candidates != null && peerConnection != null) {
            Logger.debug("VIDEO", LOG_TAG,
                    "Add " + candidates.size() + " remote candidates");
            for (IceCandidate iceCandidate : candidates) {
                peerConnection.addIceCandidate(iceCandidate);
            }
            pendingCandidates = null;
        }
    }

    /*
     * Create a PeerConnectionFactory. Sets up audio and video and other stuff
     * This can be used to query additional information about the classes capabilities
     */
    private void createPeerConnectionFactoryInternal(PeerConnectionFactory.Options options) {
        // Runs on the executor after the constructor's initialize task. It clears the error flag
        // so that a new factory starts without an earlier failure blocking it.
        Logger.debug("VIDEO", LOG_TAG, "createPeerConnectionFactoryInternal");

        error = false;
        AudioDeviceModule adm = createAudioDeviceModule();

        // options may be null. It is logged only when present and passed to the builder as is.
        if (options != null) {
            Logger.debug("VIDEO", LOG_TAG,
                    "Factory networkIgnoreMask option: " + options.networkIgnoreMask);
        }

        VideoEncoderFactory videoEncoderFactory = createVideoEncoderFactory();
        final DefaultVideoDecoderFactory defaultVideoDecoderFactory =
                new DefaultVideoDecoderFactory(eglBase.getEglBaseContext());

        peerConnectionFactory = PeerConnectionFactory.builder()
                                                     .setOptions(options)
                                                     .setAudioDeviceModule(adm)
                                                     .setVideoEncoderFactory(videoEncoderFactory)
                                                     .setVideoDecoderFactory(defaultVideoDecoderFactory)
                                                     .createPeerConnectionFactory();
        Logger.debug("VIDEO", LOG_TAG, "Peer connection factory created.");

        adm.release();
    }

    /**
     * Needs audioConstraints from createMediaConstraints. The track starts with the stored
     * localAudioEnabled, so a mute set before the call applies immediately.
     */
    private AudioTrack createAudioTrack() {
        if (peerConnectionFactory == null || error) {
            Logger.error("VIDEO", LOG_TAG,
                    "Cannot create audio track peer connection factory is not created");
            return null;
        }
        audioSource = peerConnectionFactory.createAudioSource(audioConstraints);
        localAudioTrack = peerConnectionFactory.createAudioTrack("ARDAMSa0", audioSource);
        localAudioTrack.setEnabled(localAudioEnabled);
        return localAudioTrack;
    }

    /**
     * The flag is stored so that createAudioTrack uses it if the track does not exist yet.
     */
    void setLocalAudioEnabled(boolean localAudioEnabled) {
        executor.execute(() -> {
            this.localAudioEnabled = localAudioEnabled;
            if (this.localAudioTrack != null) {
                this.localAudioTrack.setEnabled(localAudioEnabled);
            }
        });
    }

    /**
     * The flag is stored so that attachRemoteTracks applies it when the remote track appears on
     * connect.
     */
    void setRemoteAudioEnabled(boolean remoteAudioEnabled) {
        executor.execute(() -> {
            this.remoteAudioEnabled = remoteAudioEnabled;
            if (this.remoteAudioTrack != null) {
                Logger.debug("VIDEO", LOG_TAG,
                        "enable remote audio enable=" + remoteAudioEnabled);
                this.remoteAudioTrack.setEnabled(this.remoteAudioEnabled);
            }
        });
    }

    /**
     * A factory that already exists is reported as an error through reportError. Otherwise
     * creation is queued and runs after the constructor's initialize task.
     */
    void createPeerConnectionFactory(PeerConnectionFactory.Options options) {
        Logger.debug("VIDEO", LOG_TAG, "createPeerConnectionFactory");
        if (peerConnectionFactory != null) {
            reportError("PeerConnectionFactory has already been constructed");
            return;
        }
        executor.execute(() -> createPeerConnectionFactoryInternal(options));
    }

    /*
     * Create an offer
     * called on executor
     */
    void createOffer() {
        // The result flows through SdpHandler: onCreateSuccess applies it as the local
        // description, and onSetSuccess then hands it to listener.onLocalDescription. onSetSuccess
        // also calls this method to request a new offer after an invalid SDP.
        executor.execute(() -> {
            if (peerConnection == null || error) {
                return;
            }
            Logger.debug("VIDEO", LOG_TAG, "PC Create OFFER");
            peerConnection.createOffer(sdpHandler, offerConstraints);
        });
    }

    /*
     * Create the peer connection for the call
     */
    void startCall(VideoSink localSink, List<VideoSink> remoteSinks, VideoCapturer videoCapturer,
                   AppRtcClient.ConnectedRoomInfo room) {
        // The fields are assigned on the caller's thread before the task is queued. The task then
        // builds constraints, the peer connection and the bitrate cap in that order, and any
        // exception becomes a reported error.
        Logger.debug("VIDEO", LOG_TAG, "createPeerConnection");

        this.localSink = localSink;
        this.remoteSinks = remoteSinks;
        this.capturer = videoCapturer;
        this.config = room;

        executor.execute(() -> {
            try {
                createMediaConstraints();
                createPeerConnection();
                // This queues a further task, so the cap is applied after this one finishes, when
                // videoSender has been found.
                applyMaxBitrate();
            } catch (Exception ex) {
                reportError("Failed to create peer connection: " + ex.getMessage());
            }
        });
    }

    /**
     * Releases resources from the consumer side back to the factory. The peer connection goes
     * first, then the audio source, the capturer, the video source and the texture helper, and the
     * factory goes last because the sources and tracks came from it.
     */
    private void closeInternal(boolean doNotReportClose) {
        Logger.debug("VIDEO", LOG_TAG, "Closing peer connection.");

        // stop querying for stats
        statsTimer.cancel();

        PeerConnection pc = peerConnection;
        if (pc != null) {
            // The connection is disposed before its sources so that no track is still in use when
            // the sources are freed.
            pc.dispose();
            peerConnection = null;
            remoteAudioTrack = null;
            localAudioTrack = null;
        }
        // No gathering follows the close, so a pending ICE timeout is dropped.
        peerObserver.stopIceTimer();

        Logger.debug("VIDEO", LOG_TAG, "Closing audio source.");
        AudioSource as = audioSource;
        if (as != null) {
            as.dispose();
            audioSource = null;
        }

        Logger.debug("VIDEO", LOG_TAG, "Stopping capture.");
        VideoCapturer vc = capturer;
        if (vc != null) {
            try {
                // Capture is stopped before the capturer is disposed, and the capturer is marked
                // stopped even if the wait was interrupted.
                vc.stopCapture();
            } catch (InterruptedException ex) {
                Logger.warn("VIDEO", LOG_TAG, "Stop video capture interrupted.");
                Thread.currentThread().interrupt();
            }
            capturerStopped = true;
            vc.dispose();
            capturer = null;
        }

        Logger.debug("VIDEO", LOG_TAG, "Closing video source.");
        VideoSource vs = videoSource;
        if (vs != null) {
            vs.dispose();
            videoSource = null;
        }

        if (surfaceTextureHelper != null) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        localSink = null;
        remoteSinks = null;

        Logger.debug("VIDEO", LOG_TAG, "Closing peer connection factory.");
        PeerConnectionFactory pcf = peerConnectionFactory;
        if (pcf != null) {
            // The factory is disposed only after everything it created has been released.
            pcf.dispose();
            peerConnectionFactory = null;
        }
        Logger.debug("VIDEO", LOG_TAG, "Closing peer connection done.");
        // onClosed is always delivered. When doNotReportClose is true, the listener is then set to
        // null.
        listener.onClosed();

        if (doNotReportClose) {
            listener = null;
        }
    }

    /*
     * Peer connection clean up.
     */
    void close(final boolean closeListener) {
        Logger.debug("VIDEO", LOG_TAG, "close");
        // Queued, so the close runs only after every task submitted before it.
        executor.execute(() -> closeInternal(closeListener));
    }

    /**
     * Enabling schedules a task with no initial delay and then every intervalMs. Each tick posts
     * requestStats to the executor, so 1000 gives about one stats report per second. A cancelled
     * Timer cannot schedule again, so enabling after a disable or after close throws and is only
     * logged, and so does an interval of 0 or less.
     */
    void enableStats(boolean enable, int intervalMs) {
        if (enable) {
            try {
                statsTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        executor.execute(WebRtcClient.this::requestStats);
                    }
                }, 0, intervalMs);
            } catch (Exception ex) {
                Logger.debug("VIDEO", LOG_TAG,
                        "Can not schedule statistics timer", ex);
            }
        } else {
            statsTimer.cancel();
        }
    }

    /*
     * Set the max bitrate to encode video
     */
    void setMaxBitrate(final Integer maxBitrateKbps) {
        // For example, 800 stays 800 and becomes 800,000 bps. Null or 0 removes the cap.
        this.maxBitrateKbps =
                maxBitrateKbps == null || maxBitrateKbps == 0 ? null : maxBitrateKbps;
        applyMaxBitrate();
    }

    /*
     * Create a video track
     */
    private VideoTrack createVideoTrack(VideoCapturer capturer) {
        // Requires the factory, a local preview sink and no error. It creates a texture helper on
        // a thread named "CaptureThread", binds the capturer to a new video source and starts
        // capture at 1280x720 and 30 fps before the track exists.
        if (peerConnectionFactory == null || localSink == null || error) {
            Logger.error("VIDEO", LOG_TAG,
                    "Cannot create video track peer connection factory is not created");
            return null;
        }
        surfaceTextureHelper =
                SurfaceTextureHelper.create("CaptureThread", eglBase.getEglBaseContext());

        // A null helper is only logged, and the capturer is still initialized with it.
        if (surfaceTextureHelper == null) {
            Logger.error("VIDEO", LOG_TAG,
                    "Failed to create surface texture helper");
        }

        // The screencast flag from the capturer tells the source what kind of content it will
        // receive.
        videoSource = peerConnectionFactory.createVideoSource(capturer.isScreencast());
        capturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
        capturer.startCapture(videoWidth, videoHeight, videoFps);

        // The track starts with the shared video enabled flag and feeds the local preview sink.
        localVideoTrack = peerConnectionFactory.createVideoTrack("ARDAMSv0", videoSource);
        localVideoTrack.setEnabled(videoEnabled);
        localVideoTrack.addSink(localSink);
        return localVideoTrack;
    }

    /*
     * Set the ICE gathering timeout in seconds
     */
    void setIceTimeout(int seconds) {
        // Zero or a negative value falls back to 10000 ms. For example, 15 gives 15000 ms.
        iceTimeoutMs = seconds > 0 ? seconds * 1000 : 10000;
        Logger.debug("VIDEO", LOG_TAG,
                "set ice timeout: " + iceTimeoutMs + " milliseconds");
    }

    /*
     * Set remote description
     */
    void setRemoteDescription(SessionDescription sdp) {
        // Its success arrives in SdpHandler.onSetSuccess, which then sees a remote description and
        // flushes the pending candidates.
        executor.execute(() -> {
            PeerConnection pc = peerConnection;
            if (pc != null && !error) {
                Logger.debug("VIDEO", LOG_TAG, "Set remote SDP.");
                pc.setRemoteDescription(sdpHandler, sdp);
            }
        });
    }

    /**
     * Logs at once on the calling thread, then notifies the listener on the executor. Only the
     * first error while the flag is clear reaches onError; later ones are only logged.
     */
    private void reportError(final String msg) {
        Logger.error("VIDEO", LOG_TAG, "Peerconnection error: " + msg);
        executor.execute(() -> {
            if (!error) {
                listener.onError(msg);
                error = true;
            }
        });
    }

    // Interface for video listener
    // For incoming messages and for statistics feedback.
    interface CallListener {
        /**
         * Delivered at most once until something clears the error flag.
         */
        void onError(String error);

        /**
         * Called with the report from requestStats, outside the executor.
         */
        void onStats(RTCStatsReport stats);

        void onIceConnected();

        /**
         * Fired once the local SDP is applied while no remote description exists yet. The receiver
         * is expected to signal it to the peer.
         */
        void onLocalDescription(SessionDescription local);

        void onClosed();

        void onDisconnected();

        /**
         * Fired once per gathering round, either from the COMPLETE state or from the ICE timeout.
         * In the timeout case it arrives on the main thread.
         */
        void onIceGatheringComplete();

        void onConnected();

        /**
         * Fired when ICE fails, or after five invalid SDP results in a row.
         */
        void onConnectionFailed();

        void onIceDisconnected();

        /**
         * Candidates are forwarded through the executor, in the order gathered, for signaling to
         * the peer.
         */
        void onIceCandidate(final IceCandidate candidate);

        void onIceCandidatesRemoved(final IceCandidate[] candidates);
    }

    /**
     * One observer serves both creating and applying descriptions. onSetSuccess tells which
     * description was applied by checking whether a remote description exists.
     */
    private class SdpHandler implements SdpObserver {

        @Override
        public void onCreateFailure(final String error) {
            // Any failure to create or apply SDP goes through reportError, which marks the client
            // failed.
            reportError("createSDP error: " + error);
        }

        @Override
        public void onCreateSuccess(final SessionDescription origSdp) {
            // Stored on the library's callback thread before the apply step is queued, so the
            // queued task and onSetSuccess both read this offer.
            localDescription = origSdp;
            executor.execute(() -> {
                PeerConnection pc = peerConnection;
                if (pc == null || error) {
                    return;
                }
                Logger.debug("VIDEO", LOG_TAG,
                        "Set local SDP from " + localDescription.type);
                pc.setLocalDescription(sdpHandler, localDescription);
            });
        }

        @Override
        public void onSetFailure(final String error) {
            reportError("setSDP error: " + error);
        }

        @Override
        public void onSetSuccess() {
            executor.execute(() -> {
                PeerConnection pc = peerConnection;
                if (pc == null || error) {
                    return;
                }
                // There are three cases. A local description only means the offer is sent; a
                // remote description means candidates are flushed; neither means the result was
                // invalid.
                if (pc.getRemoteDescription() == null && localDescription != null) {
                    // We just set our local SDP so send it.
                    Logger.debug("VIDEO", LOG_TAG,
                            "Local SDP set successfully. Network: " + getNetworkType());
                    // A successful local description restores the full retry budget for the next
                    // negotiation.
                    offerRetries = 5;
                    listener.onLocalDescription(localDescription);
                } else if (pc.getRemoteDescription() != null) {
                    Logger.debug("VIDEO", LOG_TAG,
                            "Remote SDP set successfully.");
                    addPendingCandidates();
                } else {
                    // We got an invalid offer.
                    Logger.debug("VIDEO", LOG_TAG,
                            "Invalid SDP. Determining next step.");
                    // Starting from 5, the first four invalid results each request a new offer
                    // (counts 4, 3, 2, 1). The fifth reaches 0, resets the count and reports
                    // failure.
                    --offerRetries;
                    if (offerRetries > 0) {
                        Logger.info("VIDEO", LOG_TAG,
                                "Invalid SDP. Requesting new offer. Retry Count=" + offerRetries);
                        createOffer();
                    } else {
                        offerRetries = 5;
                        listener.onConnectionFailed();
                    }
                }
            });
        }

        /**
         * Used only for the log line. It gives "Wifi", "Mobile" or "Unknown" followed by the
         * operator name. If the ConnectivityManager is missing, the text starts empty, leaving
         * just a space and the operator name.
         */
        private String getNetworkType() {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            String networkType = "";
            if (cm != null) {
                NetworkInfo ni = cm.getActiveNetworkInfo();
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                        networkType = "Wifi";
                    } else {
                        networkType = "Mobile";
                    }
                } else {
                    networkType = "Unknown";
                }
            }

            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (tm != null) {
                networkType += " " + tm.getNetworkOperatorName();
            }
            return networkType;
        }
    }

    // This class is called from a separate thread
    private class PeerObserver implements PeerConnection.Observer {

        /**
         * Stream and track add callbacks are ignored, because remote tracks are collected from the
         * transceivers when the state becomes CONNECTED.
         */
        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onConnectionChange(PeerConnection.PeerConnectionState newState) {
            // After release() the executor rejects new tasks, so the state change is only logged.
            if (WebRtcClient.executor.isShutdown()) {
                Logger.warn("VIDEO", LOG_TAG,
                        "Executor is shutdown: Ignoring. PeerConnectionState:" + newState);
                return;
            }
            WebRtcClient.executor.execute(() -> {
                Logger.debug("VIDEO", LOG_TAG, "PeerConnectionState: " + newState);

                // A new connection attempt clears the error flag so that later failures can be
                // reported again.
                if (newState == PeerConnection.PeerConnectionState.CONNECTING) {
                    error = false;
                }

                // Remote tracks are attached before onConnected, so the listener sees the remote
                // media already wired to its sinks.
                if (newState == PeerConnection.PeerConnectionState.CONNECTED) {
                    attachRemoteTracks();
                    listener.onConnected();
                } else if (newState == PeerConnection.PeerConnectionState.DISCONNECTED) {
                    remoteAudioTrack = null;
                    remoteVideoTrack = null;
                    listener.onDisconnected();
                } else if (newState == PeerConnection.PeerConnectionState.FAILED) {
                    remoteAudioTrack = null;
                    remoteVideoTrack = null;
                    // Failure is reported as an error only once a remote description is set.
                    // Before negotiation, a FAILED state only clears the track references.
                    if (peerConnection != null && peerConnection.getRemoteDescription() != null) {
                        reportError("DTLS connection failed.");
                    }
                }
            });
        }

        /** After release() the executor rejects new tasks, so, as in onConnectionChange, none is given. */
        private void executeUnlessShutdown(Runnable task) {
            if (!executor.isShutdown()) {
                executor.execute(task);
            }
        }

        @Override
        public void onIceCandidate(final IceCandidate candidate) {
            executeUnlessShutdown(() -> listener.onIceCandidate(candidate));
        }

        @Override
        public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
            executeUnlessShutdown(() -> listener.onIceCandidatesRemoved(candidates));
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            executeUnlessShutdown(() -> {
                Logger.debug("VIDEO", LOG_TAG, "IceConnectionState: " + newState);
                // ICE CONNECTED clears the error flag. FAILED sets it directly without calling
                // onError, so queued operations stop and onConnectionFailed is the only notice.
                if (newState == PeerConnection.IceConnectionState.CONNECTED) {
                    error = false;
                    listener.onIceConnected();
                } else if (newState == PeerConnection.IceConnectionState.DISCONNECTED) {
                    listener.onIceDisconnected();
                } else if (newState == PeerConnection.IceConnectionState.FAILED) {
                    error = true;
                    listener.onConnectionFailed();
                }
            });
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
            Logger.debug("VIDEO", LOG_TAG,
                    "IceConnectionReceiving changed to " + receiving);
        }

        @Override
        public void onDataChannel(DataChannel dc) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState newState) {
            // Unlike the other state callbacks, this handler runs directly on the library's
            // callback thread rather than on the executor.
            Logger.debug("VIDEO", LOG_TAG, "IceGatheringState: " + newState);

            // Gathering is completed either by the COMPLETE state or by the ice timer,
            // whichever comes first.
            switch (newState) {
                case NEW:
                    Logger.debug("VIDEO", LOG_TAG, "Ignoring Ice State");
                    break;
                // A new gathering round re-arms the once-only flag and starts the timeout.
                case GATHERING:
                    // Start Ice timer if not complete within some seconds then call ice gathering completed
                    iceGatheringComplete = false;
                    startIceTimer();
                    break;
                // The once-only flag turns this into a no-op if the timeout already fired. The
                // pending timeout is then removed.
                case COMPLETE:
                    // If the timer has triggered already no need to call complete twice
                    onIceGatheringComplete();
                    stopIceTimer();
                    break;
                default:
                    Logger.warn("VIDEO", LOG_TAG,
                            "Unknown IceGatheringState");
                    break;
            }
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }

        @Override
        public void onSignalingChange(PeerConnection.SignalingState newState) {
            Logger.debug("VIDEO", LOG_TAG, "SignalingState: " + newState);
        }

        @Override
        public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
            // Do nothing for now
        }

        /**
         * Only the first call per round reaches the listener. The second source, COMPLETE or
         * timeout, finds the flag already set.
         */
        private void onIceGatheringComplete() {
            if (!iceGatheringComplete) {
                iceGatheringComplete = true;
                Logger.debug("VIDEO", LOG_TAG, "Ice Gathering Complete");
                listener.onIceGatheringComplete();
            }
        }

        /**
         * Starts a timeout only if none is pending. With the default 10000 ms, gathering is
         * declared complete 10 s after GATHERING unless COMPLETE arrives first and stopIceTimer
         * cancels it.
         */
        private void startIceTimer() {
            if (iceTimer == null) {
                Logger.debug("VIDEO", LOG_TAG,
                        "Ice Timer Started - timeout: " + iceTimeoutMs);
                iceTimer = new Handler(Looper.getMainLooper());
                iceTimer.postDelayed(() -> {
                    Logger.debug("VIDEO", LOG_TAG, "Ice Timer Triggered");
                    onIceGatheringComplete();
                }, iceTimeoutMs);
            }
        }

        /**
         * Removes every pending post on the handler and clears it, so the next GATHERING can start
         * a new timeout.
         */
        private void stopIceTimer() {
            if (iceTimer != null) {
                Logger.debug("VIDEO", LOG_TAG, "Ice Timer Stopping");
                iceTimer.removeCallbacksAndMessages(null);
                iceTimer = null;
            }
        }
    }
}
