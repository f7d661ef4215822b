// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a video track and the sinks it renders to (no frames flow in the stand-in).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {
    private final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        super(id, VIDEO_TRACK_KIND);
    }

    public synchronized void addSink(VideoSink sink) {
        if (sink == null) {
            throw new IllegalArgumentException("The VideoSink is not allowed to be null");
        }
        checkTrackExists();
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    @Override
    public synchronized void dispose() {
        sinks.clear();
        super.dispose();
    }
}
