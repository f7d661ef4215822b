// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the Java audio device module and its builder. The stand-in plays and records nothing, so its
// audio track never fails and the error callback is only kept.
package org.webrtc.audio;

import android.content.Context;

public class JavaAudioDeviceModule implements AudioDeviceModule {
    public enum AudioTrackStartErrorCode { AUDIO_TRACK_START_EXCEPTION, AUDIO_TRACK_START_STATE_MISMATCH }

    public interface AudioTrackErrorCallback {
        void onWebRtcAudioTrackInitError(String errorMessage);

        void onWebRtcAudioTrackStartError(AudioTrackStartErrorCode errorCode, String errorMessage);

        void onWebRtcAudioTrackError(String errorMessage);
    }

    public static class Builder {
        private final Context context;
        private boolean useHardwareAcousticEchoCanceler = true;
        private boolean useHardwareNoiseSuppressor = true;
        private AudioTrackErrorCallback audioTrackErrorCallback;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setUseHardwareAcousticEchoCanceler(boolean useHardwareAcousticEchoCanceler) {
            this.useHardwareAcousticEchoCanceler = useHardwareAcousticEchoCanceler;
            return this;
        }

        public Builder setUseHardwareNoiseSuppressor(boolean useHardwareNoiseSuppressor) {
            this.useHardwareNoiseSuppressor = useHardwareNoiseSuppressor;
            return this;
        }

        public Builder setAudioTrackErrorCallback(AudioTrackErrorCallback audioTrackErrorCallback) {
            this.audioTrackErrorCallback = audioTrackErrorCallback;
            return this;
        }

        public AudioDeviceModule createAudioDeviceModule() {
            return new JavaAudioDeviceModule(audioTrackErrorCallback);
        }
    }

    private AudioTrackErrorCallback audioTrackErrorCallback;

    private JavaAudioDeviceModule(AudioTrackErrorCallback audioTrackErrorCallback) {
        this.audioTrackErrorCallback = audioTrackErrorCallback;
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    // The factory holds its own reference, so the module stays usable after the caller releases it.
    @Override
    public void release() {
        audioTrackErrorCallback = null;
    }
}
