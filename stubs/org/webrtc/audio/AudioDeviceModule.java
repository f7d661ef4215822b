// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the audio device module a factory plays and records through.
package org.webrtc.audio;

public interface AudioDeviceModule {
    void release();
}
