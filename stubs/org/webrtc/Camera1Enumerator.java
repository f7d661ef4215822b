// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the camera1 cameras, named as camera1 names them: the same back and front camera.
package org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {
    private static final String BACK = "Camera 0, Facing back, Orientation 90";
    private static final String FRONT = "Camera 1, Facing front, Orientation 270";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[] {BACK, FRONT};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
