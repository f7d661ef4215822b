// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the camera2 cameras: the stand-in's machine has a back camera "0" and a front camera "1".
package org.webrtc;

import android.content.Context;

public class Camera2Enumerator implements CameraEnumerator {
    private static final String[] NAMES = {"0", "1"};

    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public String[] getDeviceNames() {
        return NAMES.clone();
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return "1".equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return "0".equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        return new CameraCapturer(this, deviceName, eventsHandler);
    }
}
