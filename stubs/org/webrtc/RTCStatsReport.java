// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a stats report: a timestamp and stats by id.
package org.webrtc;

import java.util.Map;

public class RTCStatsReport {
    private final long timestampUs;
    private final Map<String, Object> statsMap;

    RTCStatsReport(long timestampUs, Map<String, Object> statsMap) {
        this.timestampUs = timestampUs;
        this.statsMap = statsMap;
    }

    @Override
    public String toString() {
        return "{ timestampUs: " + timestampUs + ", stats: " + statsMap + " }";
    }
}
