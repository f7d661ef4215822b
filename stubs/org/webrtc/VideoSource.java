// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the video source a capturer feeds through its CapturerObserver (ENDED until capture starts).
package org.webrtc;

public class VideoSource extends MediaSource {
    private final boolean isScreencast;
    private final CapturerObserver capturerObserver = new CapturerObserver() {
        @Override
        public void onCapturerStarted(boolean success) {
            setState(success ? State.LIVE : State.ENDED);
        }

        @Override
        public void onCapturerStopped() {
            setState(State.ENDED);
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
        }
    };

    VideoSource(boolean isScreencast) {
        this.isScreencast = isScreencast;
        setState(State.ENDED);
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }
}
