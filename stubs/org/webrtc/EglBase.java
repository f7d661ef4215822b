// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// the shared EGL context holder. The stand-in renders nothing, so its context is an empty token.
package org.webrtc;

public interface EglBase {
    interface Context {
    }

    static EglBase create() {
        return new EglBase() {
            private final Context context = new Context() {
            };

            @Override
            public Context getEglBaseContext() {
                return context;
            }

            @Override
            public void release() {
            }
        };
    }

    Context getEglBaseContext();

    void release();
}
