// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a media track: id, kind ("audio"/"video"), enabled flag, state.
package org.webrtc;

public class MediaStreamTrack {
    public static final String AUDIO_TRACK_KIND = "audio";
    public static final String VIDEO_TRACK_KIND = "video";

    public enum State { LIVE, ENDED }

    private final String id;
    private final String kind;
    private boolean enabled = true;
    private boolean disposed;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    public String id() {
        checkTrackExists();
        return id;
    }

    public String kind() {
        checkTrackExists();
        return kind;
    }

    public synchronized boolean enabled() {
        checkTrackExists();
        return enabled;
    }

    public synchronized boolean setEnabled(boolean enable) {
        checkTrackExists();
        enabled = enable;
        return true;
    }

    public synchronized State state() {
        checkTrackExists();
        return State.LIVE;
    }

    public synchronized void dispose() {
        disposed = true;
    }

    // As the real track, a disposed one throws on use.
    synchronized void checkTrackExists() {
        if (disposed) {
            throw new IllegalStateException("MediaStreamTrack has been disposed.");
        }
    }
}
