// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// takes video frames.
package org.webrtc;

public interface VideoSink {
    void onFrame(VideoFrame frame);
}
