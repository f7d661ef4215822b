// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the factory of peer connections, sources and tracks. It must be initialized first, as the real
// one. Its peer connections run their callbacks on the factory's one signaling thread.
package org.webrtc;

import android.content.Context;

import org.webrtc.audio.AudioDeviceModule;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionFactory {
    private static volatile boolean initialized;

    public static class InitializationOptions {
        final Context applicationContext;
        final boolean enableInternalTracer;

        private InitializationOptions(Context applicationContext, boolean enableInternalTracer) {
            this.applicationContext = applicationContext;
            this.enableInternalTracer = enableInternalTracer;
        }

        public static Builder builder(Context applicationContext) {
            return new Builder(applicationContext);
        }

        public static class Builder {
            private final Context applicationContext;
            private boolean enableInternalTracer;

            Builder(Context applicationContext) {
                this.applicationContext = applicationContext;
            }

            public Builder setEnableInternalTracer(boolean enableInternalTracer) {
                this.enableInternalTracer = enableInternalTracer;
                return this;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(applicationContext, enableInternalTracer);
            }
        }
    }

    public static class Options {
        public int networkIgnoreMask;
        public boolean disableEncryption;
        public boolean disableNetworkMonitor;
    }

    public static class Builder {
        private Options options;
        private AudioDeviceModule audioDeviceModule;
        private VideoEncoderFactory videoEncoderFactory;
        private VideoDecoderFactory videoDecoderFactory;

        private Builder() {
        }

        public Builder setOptions(Options options) {
            this.options = options;
            return this;
        }

        public Builder setAudioDeviceModule(AudioDeviceModule audioDeviceModule) {
            this.audioDeviceModule = audioDeviceModule;
            return this;
        }

        public Builder setVideoEncoderFactory(VideoEncoderFactory videoEncoderFactory) {
            this.videoEncoderFactory = videoEncoderFactory;
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory videoDecoderFactory) {
            this.videoDecoderFactory = videoDecoderFactory;
            return this;
        }

        /**
         * The options, audio device module and decoder factory are kept but never read here,
         * unlike the real builder, which hands them to the native factory.
         */
        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called before creating a "
                        + "PeerConnectionFactory.");
            }
            return new PeerConnectionFactory(this);
        }
    }

    final String videoCodec;
    private final ScheduledExecutorService signalingThread;
    private volatile Thread signalingThreadRef;
    private boolean disposed;

    private PeerConnectionFactory(Builder builder) {
        videoCodec = builder.videoEncoderFactory instanceof DefaultVideoEncoderFactory
                ? ((DefaultVideoEncoderFactory) builder.videoEncoderFactory).preferredCodec : "VP8";
        signalingThread = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "signaling_thread");
            thread.setDaemon(true);
            signalingThreadRef = thread;
            return thread;
        });
    }

    /**
     * Ignores its options and only sets a flag, unlike the real initialize, which loads the native
     * library and sets up global state from the application context.
     */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static Builder builder() {
        return new Builder();
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration rtcConfig, PeerConnection.Observer observer) {
        checkPeerConnectionFactoryExists();
        if (observer == null) {
            return null;
        }
        return new PeerConnection(this, rtcConfig, observer);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        checkPeerConnectionFactoryExists();
        return new AudioSource();
    }

    /**
     * The source is ignored, so the track is not bound to it, unlike the real factory, whose track
     * draws its audio from the given source.
     */
    public AudioTrack createAudioTrack(String id, AudioSource source) {
        checkPeerConnectionFactoryExists();
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        checkPeerConnectionFactoryExists();
        return new VideoSource(isScreencast);
    }

    /**
     * As with audio, the source is ignored here, while the real track renders frames from it.
     */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        checkPeerConnectionFactoryExists();
        return new VideoTrack(id);
    }

    public synchronized void dispose() {
        checkPeerConnectionFactoryExists();
        disposed = true;
        signalingThread.shutdown();
    }

    boolean isSignalingThread() {
        return Thread.currentThread() == signalingThreadRef;
    }

    ScheduledExecutorService signalingThread() {
        return signalingThread;
    }

    private synchronized void checkPeerConnectionFactoryExists() {
        if (disposed) {
            throw new IllegalStateException("PeerConnectionFactory has been disposed.");
        }
    }
}
