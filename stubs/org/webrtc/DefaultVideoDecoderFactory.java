// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// hardware decoders with software fallback.
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
