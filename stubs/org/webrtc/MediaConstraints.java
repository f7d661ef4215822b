// Stand-in for Android WebRTC (org.webrtc:google-webrtc, not served here; a media engine and devices):
// key/value constraints (e.g. OfferToReceiveAudio) for sources and offers.
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {
    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        @Override
        public String toString() {
            return key + ": " + value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
    public final List<KeyValuePair> optional = new ArrayList<>();

    // The mandatory value of a key, else the optional one, else null.
    String find(String key) {
        for (KeyValuePair pair : mandatory) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        for (KeyValuePair pair : optional) {
            if (pair.getKey().equals(key)) {
                return pair.getValue();
            }
        }
        return null;
    }
}
