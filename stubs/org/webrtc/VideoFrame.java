// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// one video frame (opaque: the stand-in makes no frames).
package org.webrtc;

public class VideoFrame {
}
