// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the microphone source of an audio track.
package org.webrtc;

public class AudioSource extends MediaSource {
}
