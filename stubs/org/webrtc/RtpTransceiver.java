// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a sender and a receiver of one kind of media, one m-line of the SDP.
package org.webrtc;

public class RtpTransceiver {
    private final String mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private String mid;
    // The stream id the local track was added with (its SDP msid).
    String streamId;

    RtpTransceiver(String mediaType, RtpSender sender, RtpReceiver receiver) {
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
    }

    public String getMid() {
        return mid;
    }

    void setMid(String mid) {
        this.mid = mid;
    }

    public RtpSender getSender() {
        return sender;
    }

    public RtpReceiver getReceiver() {
        return receiver;
    }

    String mediaType() {
        return mediaType;
    }
}
