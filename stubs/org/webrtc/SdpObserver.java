// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// results of creating and applying session descriptions.
package org.webrtc;

public interface SdpObserver {
    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
