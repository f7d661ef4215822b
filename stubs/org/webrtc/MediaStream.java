// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a stream id grouping tracks, as onAddTrack/onAddStream report it.
package org.webrtc;

public class MediaStream {
    private final String id;

    MediaStream(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "[" + id + "]";
    }
}
