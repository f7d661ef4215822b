// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the legacy audio package's switches for WebRTC's own echo cancellation, gain control and noise
// suppression (kept; the stand-in processes no audio).
package org.webrtc.voiceengine;

public final class WebRtcAudioUtils {
    private static boolean useWebRtcBasedAcousticEchoCanceler;
    private static boolean useWebRtcBasedAutomaticGainControl;
    private static boolean useWebRtcBasedNoiseSuppressor;

    private WebRtcAudioUtils() {
    }

    public static synchronized void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static synchronized void setWebRtcBasedAutomaticGainControl(boolean enable) {
        useWebRtcBasedAutomaticGainControl = enable;
    }

    public static synchronized void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }
}
