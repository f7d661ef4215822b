// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// hardware encoders with software fallback; it offers VP8 first (H264 when asked for High Profile).
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    final String preferredCodec;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder,
                                      boolean enableH264HighProfile) {
        preferredCodec = enableH264HighProfile ? "H264" : "VP8";
    }
}
