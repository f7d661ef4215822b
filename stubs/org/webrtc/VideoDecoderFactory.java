// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// chooses video decoders.
package org.webrtc;

public interface VideoDecoderFactory {
}
