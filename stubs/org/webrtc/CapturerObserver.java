// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// what a capturer reports to its video source.
package org.webrtc;

public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();

    void onFrameCaptured(VideoFrame frame);
}
