// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// receives a getStats report.
package org.webrtc;

public interface RTCStatsCollectorCallback {
    void onStatsDelivered(RTCStatsReport report);
}
