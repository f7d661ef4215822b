// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// sends one local track; holds its encoding parameters. getParameters gives a copy, and
// setParameters takes it back only if it came from the latest getParameters (as the real one).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RtpSender {
    private final MediaStreamTrack track;
    private RtpParameters parameters;

    RtpSender(MediaStreamTrack track) {
        this.track = track;
        List<RtpParameters.Encoding> encodings = new ArrayList<>();
        if (track != null) {
            encodings.add(new RtpParameters.Encoding());
        }
        parameters = new RtpParameters("", encodings);
    }

    public MediaStreamTrack track() {
        return track;
    }

    public synchronized RtpParameters getParameters() {
        parameters = new RtpParameters(UUID.randomUUID().toString(), parameters.copy().encodings);
        return parameters.copy();
    }

    public synchronized boolean setParameters(RtpParameters parameters) {
        if (parameters == null || !this.parameters.transactionId.equals(parameters.transactionId)
                || parameters.encodings.size() != this.parameters.encodings.size()) {
            return false;
        }
        for (RtpParameters.Encoding encoding : parameters.encodings) {
            if (encoding.maxBitrateBps != null && encoding.maxBitrateBps <= 0) {
                return false;
            }
        }
        this.parameters = new RtpParameters("", parameters.copy().encodings);
        return true;
    }
}
