// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// lists cameras and makes capturers for them.
package org.webrtc;

public interface CameraEnumerator {
    String[] getDeviceNames();

    boolean isFrontFacing(String deviceName);

    boolean isBackFacing(String deviceName);

    CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler);
}
