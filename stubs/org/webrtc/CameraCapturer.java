// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the camera capturer both enumerators make (the real Camera1Capturer/Camera2Capturer base). It
// opens no camera and makes no frames: it reports the camera opening and the capture starting and
// stopping, on the capture thread, as a real camera does.
package org.webrtc;

import android.content.Context;
import android.os.Handler;

import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

class CameraCapturer implements CameraVideoCapturer {
    private final CameraEnumerator enumerator;
    private final CameraEventsHandler eventsHandler;
    private String cameraName;
    private Handler cameraThread;
    private CapturerObserver capturerObserver;
    private boolean capturing;

    CameraCapturer(CameraEnumerator enumerator, String cameraName, CameraEventsHandler eventsHandler) {
        this.enumerator = enumerator;
        this.cameraName = cameraName;
        this.eventsHandler = eventsHandler != null ? eventsHandler : new CameraEventsHandler() {
            @Override
            public void onCameraError(String errorDescription) {
            }

            @Override
            public void onCameraDisconnected() {
            }

            @Override
            public void onCameraFreezed(String errorDescription) {
            }

            @Override
            public void onCameraOpening(String cameraName) {
            }

            @Override
            public void onFirstFrameAvailable() {
            }

            @Override
            public void onCameraClosed() {
            }
        };
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
                           CapturerObserver capturerObserver) {
        this.cameraThread = surfaceTextureHelper != null ? surfaceTextureHelper.getHandler() : null;
        this.capturerObserver = capturerObserver;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        if (capturerObserver == null) {
            throw new IllegalStateException("CameraCapturer must be initialized before calling startCapture.");
        }
        onCameraThread(() -> {
            if (capturing) {
                return;
            }
            capturing = true;
            Logging.d("CameraCapturer", "startCapture: " + width + "x" + height + "@" + framerate);
            eventsHandler.onCameraOpening(cameraName);
            capturerObserver.onCapturerStarted(true);
        });
    }

    // Blocks until the camera thread has stopped the capture.
    @Override
    public void stopCapture() throws InterruptedException {
        CountDownLatch stopped = new CountDownLatch(1);
        onCameraThread(() -> {
            if (capturing) {
                capturing = false;
                eventsHandler.onCameraClosed();
                capturerObserver.onCapturerStopped();
            }
            stopped.countDown();
        });
        stopped.await();
    }

    // Moves to the next camera the enumerator lists; works only while capturing.
    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler) {
        onCameraThread(() -> {
            String[] names = enumerator.getDeviceNames();
            if (names.length < 2) {
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError("No camera to switch to.");
                }
                return;
            }
            if (!capturing) {
                if (switchEventsHandler != null) {
                    switchEventsHandler.onCameraSwitchError("Camera switch only possible while capturing.");
                }
                return;
            }
            int index = Arrays.asList(names).indexOf(cameraName);
            cameraName = names[(index + 1) % names.length];
            eventsHandler.onCameraOpening(cameraName);
            if (switchEventsHandler != null) {
                switchEventsHandler.onCameraSwitchDone(enumerator.isFrontFacing(cameraName));
            }
        });
    }

    @Override
    public void dispose() {
        try {
            stopCapture();
        } catch (InterruptedException ex) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    // On the capture thread when there is one (and it is alive), else at once.
    private void onCameraThread(Runnable task) {
        if (cameraThread == null || cameraThread.getLooper().getThread() == Thread.currentThread()
                || !cameraThread.post(task)) {
            task.run();
        }
    }
}
