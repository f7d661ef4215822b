// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// a sender's encoding parameters (one encoding per sender here).
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class RtpParameters {
    public static class Encoding {
        public boolean active = true;
        // Null means no limit.
        public Integer maxBitrateBps;

        Encoding copy() {
            Encoding copy = new Encoding();
            copy.active = active;
            copy.maxBitrateBps = maxBitrateBps;
            return copy;
        }
    }

    public final String transactionId;
    public final List<Encoding> encodings;

    RtpParameters(String transactionId, List<Encoding> encodings) {
        this.transactionId = transactionId;
        this.encodings = encodings;
    }

    RtpParameters copy() {
        List<Encoding> list = new ArrayList<>();
        for (Encoding encoding : encodings) {
            list.add(encoding.copy());
        }
        return new RtpParameters(transactionId, list);
    }
}
