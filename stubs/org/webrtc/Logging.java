// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// library logging switch; the stand-in writes its own few lines through android.util.Log.
package org.webrtc;

public class Logging {
    public enum Severity { LS_VERBOSE, LS_INFO, LS_WARNING, LS_ERROR, LS_NONE }

    private static Severity severity = Severity.LS_NONE;

    public static synchronized void enableLogToDebugOutput(Severity severity) {
        Logging.severity = severity;
    }

    static void d(String tag, String message) {
        Severity current;
        synchronized (Logging.class) {
            current = severity;
        }
        if (current.ordinal() <= Severity.LS_INFO.ordinal()) {
            android.util.Log.d(tag, message);
        }
    }
}
