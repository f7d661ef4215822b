// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// chooses video encoders.
package org.webrtc;

public interface VideoEncoderFactory {
}
