// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// an audio track.
package org.webrtc;

public class AudioTrack extends MediaStreamTrack {
    AudioTrack(String id) {
        super(id, AUDIO_TRACK_KIND);
    }
}
