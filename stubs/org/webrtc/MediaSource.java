// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// base of audio and video sources: a state, and dispose.
package org.webrtc;

public class MediaSource {
    public enum State { INITIALIZING, LIVE, ENDED, MUTED }

    private State state = State.LIVE;

    public synchronized State state() {
        return state;
    }

    synchronized void setState(State state) {
        this.state = state;
    }

    public synchronized void dispose() {
        state = State.ENDED;
    }
}
