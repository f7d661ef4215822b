// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a sender and a receiver of one kind of media, one m-line of the SDP.
package org.webrtc;

public class RtpTransceiver {
    public enum RtpTransceiverDirection { SEND_RECV, SEND_ONLY, RECV_ONLY, INACTIVE }

    private final String mediaType;
    private final RtpSender sender;
    private final RtpReceiver receiver;
    private final RtpTransceiverDirection direction;
    private String mid;
    // The stream id the local track was added with (its SDP msid).
    String streamId;

    RtpTransceiver(String mediaType, RtpSender sender, RtpReceiver receiver, RtpTransceiverDirection direction) {
        this.mediaType = mediaType;
        this.sender = sender;
        this.receiver = receiver;
        this.direction = direction;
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

    public RtpTransceiverDirection getDirection() {
        return direction;
    }

    String mediaType() {
        return mediaType;
    }
}
