// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// software encoders only (VP8).
package org.webrtc;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
}
