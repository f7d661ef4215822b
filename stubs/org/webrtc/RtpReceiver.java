// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// receives one remote track.
package org.webrtc;

public class RtpReceiver {
    private final MediaStreamTrack track;

    RtpReceiver(MediaStreamTrack track) {
        this.track = track;
    }

    public MediaStreamTrack track() {
        return track;
    }
}
