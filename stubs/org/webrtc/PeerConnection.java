// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a peer connection that negotiates for real in SDP text but moves no media. createOffer writes an
// offer with one m-line per transceiver (the local tracks, plus receive-only ones the offer
// constraints ask for) and, once gathered, the local host candidates. Applying the first local
// description starts ICE gathering (GATHERING, one candidate per m-line or one for a bundle,
// then COMPLETE, except with GATHER_CONTINUALLY, where gathering never completes, as in the real
// library). A remote answer must match the offer's m-lines; once it is applied and both sides have
// candidates (in the SDP or by addIceCandidate), ICE goes CHECKING -> CONNECTED and the connection
// CONNECTING -> CONNECTED; without remote candidates ICE fails after 30 s. Every callback comes on
// the factory's signaling thread, in the order the real library makes them.
package org.webrtc;

import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A stub that keeps every piece of state under the object's monitor and posts all observer and
 * SdpObserver callbacks to the factory's signaling thread through schedule(), which drops any task
 * once the connection is closed. setLocalDescription and setRemoteDescription each lead to
 * connectIfReady, which waits until both descriptions and at least one local candidate exist.
 * Nothing here depends on network traffic: the state changes come from short fixed delays and one
 * timer.
 */
public class PeerConnection {
    private static final String TAG = "PeerConnection";
    private static final long GATHERING_DELAY_MS = 20;
    private static final long CONNECT_DELAY_MS = 20;
    private static final long ICE_FAILED_TIMEOUT_MS = 30000;

    public enum TcpCandidatePolicy { ENABLED, DISABLED }

    public enum BundlePolicy { BALANCED, MAXBUNDLE, MAXCOMPAT }

    public enum ContinualGatheringPolicy { GATHER_ONCE, GATHER_CONTINUALLY }

    public enum SdpSemantics { PLAN_B, UNIFIED_PLAN }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum PeerConnectionState { NEW, CONNECTING, CONNECTED, DISCONNECTED, FAILED, CLOSED }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public interface Observer {
        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        default void onConnectionChange(PeerConnectionState newState) {
        }

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {
        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(Collections.singletonList(uri));
        }

        public static class Builder {
            private final List<String> urls;
            private String username = "";
            private String password = "";

            private Builder(List<String> urls) {
                if (urls == null || urls.isEmpty() || urls.get(0) == null) {
                    throw new IllegalArgumentException("urls == null || urls.isEmpty(): " + urls);
                }
                this.urls = urls;
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }

        @Override
        public String toString() {
            return urls + " [" + username + ":" + password + "]";
        }
    }

    public static class RTCConfiguration {
        public List<IceServer> iceServers;
        public TcpCandidatePolicy tcpCandidatePolicy = TcpCandidatePolicy.ENABLED;
        public BundlePolicy bundlePolicy = BundlePolicy.BALANCED;
        public ContinualGatheringPolicy continualGatheringPolicy = ContinualGatheringPolicy.GATHER_ONCE;
        public SdpSemantics sdpSemantics = SdpSemantics.UNIFIED_PLAN;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final PeerConnectionFactory factory;
    private final ScheduledExecutorService signalingThread;
    private final RTCConfiguration config;
    private final Observer observer;
    private final String iceUfrag = randomToken(4);
    private final String icePwd = randomToken(24);
    /**
     * Unlike the real library, where the fingerprint is the hash of the connection's DTLS
     * certificate, this stub fills it with 32 random bytes and no certificate exists behind it.
     */
    private final String fingerprint;
    private final long sessionId = Math.abs(RANDOM.nextLong() % 1_000_000_000_000L);
    private int sessionVersion = 1;

    // Guarded by this; changed on the signaling thread only.
    private final List<RtpTransceiver> transceivers = new ArrayList<>();
    private final List<IceCandidate> localCandidates = new ArrayList<>();
    private final List<IceCandidate> remoteCandidates = new ArrayList<>();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private SignalingState signalingState = SignalingState.STABLE;
    private IceGatheringState iceGatheringState = IceGatheringState.NEW;
    private IceConnectionState iceConnectionState = IceConnectionState.NEW;
    private PeerConnectionState connectionState = PeerConnectionState.NEW;
    private boolean closed;

    PeerConnection(PeerConnectionFactory factory, RTCConfiguration config, Observer observer) {
        this.factory = factory;
        this.signalingThread = factory.signalingThread();
        this.config = config;
        this.observer = observer;
        StringBuilder fp = new StringBuilder();
        for (int i = 0; i < 32; i++) {
            fp.append(i == 0 ? "" : ":").append(String.format(Locale.US, "%02X", RANDOM.nextInt(256)));
        }
        fingerprint = fp.toString();
    }

    public synchronized SessionDescription getRemoteDescription() {
        return remoteDescription;
    }

    public synchronized SignalingState signalingState() {
        return signalingState;
    }

    public synchronized IceConnectionState iceConnectionState() {
        return iceConnectionState;
    }

    public synchronized PeerConnectionState connectionState() {
        return connectionState;
    }

    public synchronized IceGatheringState iceGatheringState() {
        return iceGatheringState;
    }

    public synchronized List<RtpTransceiver> getTransceivers() {
        return new ArrayList<>(transceivers);
    }

    public synchronized List<RtpSender> getSenders() {
        List<RtpSender> senders = new ArrayList<>();
        for (RtpTransceiver transceiver : transceivers) {
            senders.add(transceiver.getSender());
        }
        return senders;
    }

    /**
     * Adds a send-receive transceiver of the track's kind; its receiver holds the remote track of
     * that kind from the start (Unified Plan).
     */
    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        if (track == null || streamIds == null) {
            throw new NullPointerException("No MediaStreamTrack specified in addTrack.");
        }
        synchronized (this) {
            if (closed) {
                throw new IllegalStateException("C++ addTrack failed.");
            }
            RtpSender sender = new RtpSender(track);
            transceivers.add(newTransceiver(track.kind(), sender, streamIds.isEmpty() ? "-" : streamIds.get(0)));
            return sender;
        }
    }

    public void getStats(RTCStatsCollectorCallback callback) {
        onSignalingThread(() -> {
            Map<String, Object> stats = new HashMap<>();
            synchronized (this) {
                stats.put("peer-connection", "state=" + connectionState + " ice=" + iceConnectionState
                        + " transceivers=" + transceivers.size());
                stats.put("transport", "local-candidates=" + localCandidates.size()
                        + " remote-candidates=" + remoteCandidates.size());
            }
            callback.onStatsDelivered(new RTCStatsReport(System.currentTimeMillis() * 1000, stats));
        });
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        onSignalingThread(() -> {
            String offer;
            synchronized (this) {
                if (closed) {
                    offer = null;
                } else {
                    addReceiveOnlyTransceiver(constraints, "OfferToReceiveAudio", MediaStreamTrack.AUDIO_TRACK_KIND);
                    addReceiveOnlyTransceiver(constraints, "OfferToReceiveVideo", MediaStreamTrack.VIDEO_TRACK_KIND);
                    offer = writeOffer();
                }
            }
            if (offer == null) {
                sdpObserver.onCreateFailure("CreateOffer called when PeerConnection is closed.");
            } else {
                sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, offer));
            }
        });
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        onSignalingThread(() -> {
            String error;
            SignalingState changed = null;
            boolean startGathering = false;
            synchronized (this) {
                error = check(sdp, true);
                if (error == null) {
                    localDescription = sdp;
                    changed = moveTo(sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_LOCAL_OFFER : SignalingState.STABLE);
                    startGathering = iceGatheringState == IceGatheringState.NEW;
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            if (changed != null) {
                observer.onSignalingChange(changed);
            }
            sdpObserver.onSetSuccess();
            if (startGathering) {
                gather();
            }
        });
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        onSignalingThread(() -> {
            String error;
            SignalingState changed = null;
            List<RtpReceiver> receiving = new ArrayList<>();
            synchronized (this) {
                error = check(sdp, false);
                if (error == null) {
                    remoteDescription = sdp;
                    changed = moveTo(sdp.type == SessionDescription.Type.OFFER
                            ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.STABLE);
                    // Remote candidates found in the SDP get their sdpMid and index from the
                    // section's position, not from its a=mid line, as a real SDP parse would. For
                    // example, the second m-section gives mid "1" and index 1.
                    String[] sections = sdp.description.split("\r?\nm=");
                    for (int i = 1; i < sections.length; i++) {
                        for (String line : sections[i].split("\r?\n")) {
                            if (line.startsWith("a=candidate:")) {
                                remoteCandidates.add(new IceCandidate(String.valueOf(i - 1), i - 1, line.substring(2)));
                            }
                        }
                        boolean remoteSends = !sections[i].contains("a=recvonly") && !sections[i].contains("a=inactive");
                        if (remoteSends && i - 1 < transceivers.size()) {
                            receiving.add(transceivers.get(i - 1).getReceiver());
                        }
                    }
                }
            }
            if (error != null) {
                sdpObserver.onSetFailure(error);
                return;
            }
            if (changed != null) {
                observer.onSignalingChange(changed);
            }
            // This stub reports every receiving section with one stream named "remote", whereas
            // the real library builds the streams from the a=msid lines of the remote description.
            MediaStream[] streams = {new MediaStream("remote")};
            for (RtpReceiver receiver : receiving) {
                observer.onAddTrack(receiver, streams);
            }
            sdpObserver.onSetSuccess();
            connectIfReady();
        });
    }

    /** False (and ignored) before a remote description is set or after close. */
    public boolean addIceCandidate(IceCandidate candidate) {
        synchronized (this) {
            if (closed || remoteDescription == null || candidate == null) {
                return false;
            }
            remoteCandidates.add(candidate);
        }
        onSignalingThread(this::connectIfReady);
        return true;
    }

    /** Closes (signaling, ICE and connection CLOSED, on the signaling thread, waited for) and
     *  frees the remote tracks; no callback comes after it. */
    public void dispose() {
        Runnable close = () -> {
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
                signalingState = SignalingState.CLOSED;
                iceConnectionState = IceConnectionState.CLOSED;
                connectionState = PeerConnectionState.CLOSED;
            }
            try {
                observer.onSignalingChange(SignalingState.CLOSED);
                observer.onIceConnectionChange(IceConnectionState.CLOSED);
                observer.onConnectionChange(PeerConnectionState.CLOSED);
            } catch (RuntimeException ex) {
                Log.e(TAG, "Observer failed while closing", ex);
            }
        };
        try {
            if (factory.isSignalingThread()) {
                close.run();
            } else {
                Future<?> done = signalingThread.submit(close);
                done.get();
            }
        } catch (RejectedExecutionException ex) {
            close.run();
        } catch (ExecutionException ex) {
            Log.e(TAG, "Close failed", ex.getCause());
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            for (RtpTransceiver transceiver : transceivers) {
                transceiver.getReceiver().track().dispose();
            }
            transceivers.clear();
        }
    }

    // --- signaling thread work ---

    private void gather() {
        synchronized (this) {
            iceGatheringState = IceGatheringState.GATHERING;
        }
        observer.onIceGatheringChange(IceGatheringState.GATHERING);
        schedule(() -> {
            List<IceCandidate> found = new ArrayList<>();
            synchronized (this) {
                // The real library gathers candidates from the device's network interfaces and
                // from the STUN/TURN servers in iceServers. This stub never reads iceServers or
                // tcpCandidatePolicy and makes up one loopback UDP host candidate per m-line (one
                // in total with MAXBUNDLE), on a random port from 50000 to 59999.
                int lines = config.bundlePolicy == BundlePolicy.MAXBUNDLE ? Math.min(1, transceivers.size()) : transceivers.size();
                for (int i = localCandidates.size(); i < lines; i++) {
                    int port = 50000 + RANDOM.nextInt(10000);
                    found.add(new IceCandidate(String.valueOf(i), i, "candidate:" + (1000000 + RANDOM.nextInt(9000000))
                            + " 1 udp 2122260223 127.0.0.1 " + port + " typ host generation 0 ufrag " + iceUfrag
                            + " network-id 1"));
                }
                localCandidates.addAll(found);
            }
            for (IceCandidate candidate : found) {
                observer.onIceCandidate(candidate);
            }
            if (config.continualGatheringPolicy != ContinualGatheringPolicy.GATHER_CONTINUALLY) {
                synchronized (this) {
                    iceGatheringState = IceGatheringState.COMPLETE;
                }
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
            connectIfReady();
        }, GATHERING_DELAY_MS);
    }

    private void connectIfReady() {
        boolean checking;
        boolean haveRemoteCandidates;
        synchronized (this) {
            if (closed || remoteDescription == null || localDescription == null || localCandidates.isEmpty()
                    || iceConnectionState == IceConnectionState.CONNECTED
                    || iceConnectionState == IceConnectionState.FAILED) {
                return;
            }
            checking = iceConnectionState == IceConnectionState.NEW;
            haveRemoteCandidates = !remoteCandidates.isEmpty();
            iceConnectionState = IceConnectionState.CHECKING;
            connectionState = PeerConnectionState.CONNECTING;
        }
        if (checking) {
            observer.onIceConnectionChange(IceConnectionState.CHECKING);
            observer.onConnectionChange(PeerConnectionState.CONNECTING);
            if (!haveRemoteCandidates) {
                schedule(this::failIfNotConnected, ICE_FAILED_TIMEOUT_MS);
            }
        }
        // In this stub any remote candidate at all is enough: CONNECTED follows after 20 ms with
        // no connectivity checks. The real library reaches CONNECTED only when STUN checks on a
        // candidate pair succeed.
        if (haveRemoteCandidates) {
            schedule(() -> {
                synchronized (this) {
                    if (closed || iceConnectionState != IceConnectionState.CHECKING) {
                        return;
                    }
                    iceConnectionState = IceConnectionState.CONNECTED;
                    connectionState = PeerConnectionState.CONNECTED;
                }
                observer.onIceConnectionReceivingChange(true);
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
                observer.onConnectionChange(PeerConnectionState.CONNECTED);
            }, CONNECT_DELAY_MS);
        }
    }

    private void failIfNotConnected() {
        synchronized (this) {
            if (closed || iceConnectionState != IceConnectionState.CHECKING) {
                return;
            }
            iceConnectionState = IceConnectionState.FAILED;
            connectionState = PeerConnectionState.FAILED;
        }
        observer.onIceConnectionChange(IceConnectionState.FAILED);
        observer.onConnectionChange(PeerConnectionState.FAILED);
    }

    // --- helpers (called holding the lock) ---

    private String check(SessionDescription sdp, boolean local) {
        if (closed) {
            return "Called in wrong state: closed";
        }
        if (sdp == null || sdp.type == null) {
            return "SessionDescription is NULL.";
        }
        // Apart from the "v=0" prefix and, for a remote answer, the m-line count, this stub does
        // not parse the description. The real library rejects SDP that fails a full parse.
        if (sdp.description == null || !sdp.description.startsWith("v=0")) {
            return "Failed to parse SessionDescription. " + sdp.description;
        }
        boolean offer = sdp.type == SessionDescription.Type.OFFER;
        SignalingState offerState = local ? SignalingState.HAVE_REMOTE_OFFER : SignalingState.HAVE_LOCAL_OFFER;
        if (offer ? signalingState == offerState : signalingState != offerState) {
            return "Failed to set " + (local ? "local " : "remote ") + sdp.type.canonicalForm()
                    + " sdp: Called in wrong state: " + signalingState;
        }
        if (!local && !offer && countMLines(sdp.description) != countMLines(localDescription.description)) {
            return "Failed to set remote answer sdp: The order of m-lines in answer doesn't match order in offer.";
        }
        return null;
    }

    private SignalingState moveTo(SignalingState next) {
        if (next == signalingState) {
            return null;
        }
        signalingState = next;
        return next;
    }

    private void addReceiveOnlyTransceiver(MediaConstraints constraints, String key, String kind) {
        if (constraints == null || !"true".equals(constraints.find(key))) {
            return;
        }
        for (RtpTransceiver transceiver : transceivers) {
            if (transceiver.mediaType().equals(kind)) {
                return;
            }
        }
        transceivers.add(newTransceiver(kind, new RtpSender(null), null));
    }

    private RtpTransceiver newTransceiver(String kind, RtpSender sender, String streamId) {
        String trackId = "remote-" + kind + "-" + transceivers.size();
        MediaStreamTrack remote = MediaStreamTrack.AUDIO_TRACK_KIND.equals(kind) ? new AudioTrack(trackId) : new VideoTrack(trackId);
        RtpTransceiver transceiver = new RtpTransceiver(kind, sender, new RtpReceiver(remote));
        transceiver.setMid(String.valueOf(transceivers.size()));
        transceiver.streamId = streamId;
        return transceiver;
    }

    private String writeOffer() {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n")
           .append("o=- ").append(sessionId).append(' ').append(sessionVersion++).append(" IN IP4 127.0.0.1\r\n")
           .append("s=-\r\n")
           .append("t=0 0\r\n");
        if (!transceivers.isEmpty()) {
            sdp.append("a=group:BUNDLE");
            for (RtpTransceiver transceiver : transceivers) {
                sdp.append(' ').append(transceiver.getMid());
            }
            sdp.append("\r\n");
        }
        sdp.append("a=msid-semantic: WMS\r\n");
        for (int i = 0; i < transceivers.size(); i++) {
            RtpTransceiver transceiver = transceivers.get(i);
            boolean audio = MediaStreamTrack.AUDIO_TRACK_KIND.equals(transceiver.mediaType());
            // Each m-line here offers a single payload type (Opus, or the factory's one video
            // codec). The real library lists every supported codec, together with its RTX and FEC
            // payloads.
            String payload = audio ? "111" : ("H264".equals(factory.videoCodec) ? "102" : "96");
            IceCandidate candidate = i < localCandidates.size() ? localCandidates.get(i)
                    : (!localCandidates.isEmpty() ? localCandidates.get(0) : null);
            String port = candidate != null ? candidate.sdp.split(" ")[5] : "9";
            sdp.append("m=").append(transceiver.mediaType()).append(' ').append(port)
               .append(" UDP/TLS/RTP/SAVPF ").append(payload).append("\r\n")
               .append("c=IN IP4 ").append(candidate != null ? "127.0.0.1" : "0.0.0.0").append("\r\n")
               .append("a=rtcp:9 IN IP4 0.0.0.0\r\n");
            if (i < localCandidates.size()) {
                sdp.append("a=").append(localCandidates.get(i).sdp).append("\r\n");
            }
            sdp.append("a=ice-ufrag:").append(iceUfrag).append("\r\n")
               .append("a=ice-pwd:").append(icePwd).append("\r\n")
               .append("a=ice-options:trickle\r\n")
               .append("a=fingerprint:sha-256 ").append(fingerprint).append("\r\n")
               .append("a=setup:actpass\r\n")
               .append("a=mid:").append(transceiver.getMid()).append("\r\n");
            MediaStreamTrack track = transceiver.getSender().track();
            if (track != null) {
                sdp.append("a=sendrecv\r\n")
                   .append("a=msid:").append(transceiver.streamId).append(' ').append(track.id()).append("\r\n");
            } else {
                sdp.append("a=recvonly\r\n");
            }
            sdp.append("a=rtcp-mux\r\n")
               .append("a=rtpmap:").append(payload).append(' ')
               .append(audio ? "opus/48000/2" : factory.videoCodec + "/90000").append("\r\n");
        }
        return sdp.toString();
    }

    private static int countMLines(String sdp) {
        return sdp.split("\r?\nm=", -1).length - 1;
    }

    private static String randomToken(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789+/";
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) {
            token.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return token.toString();
    }

    private void onSignalingThread(Runnable task) {
        schedule(task, 0);
    }

    // Work for a closed connection, or after the factory is gone, is dropped.
    private void schedule(Runnable task, long delayMs) {
        Runnable guarded = () -> {
            synchronized (this) {
                if (closed) {
                    return;
                }
            }
            task.run();
        };
        try {
            signalingThread.schedule(guarded, delayMs, TimeUnit.MILLISECONDS);
        } catch (RejectedExecutionException ex) {
            Log.w(TAG, "Signaling thread is gone; dropping work");
        }
    }
}
