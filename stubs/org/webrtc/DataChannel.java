// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a data channel (none is ever opened by the stand-in).
package org.webrtc;

public class DataChannel {
}
