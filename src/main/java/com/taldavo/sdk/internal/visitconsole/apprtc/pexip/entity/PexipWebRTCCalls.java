/*
 * A call's reply: the call id and the answer SDP.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipWebRTCCalls {

    @SerializedName("call_uuid")
    @Expose
    private String callUuid;

    @SerializedName("sdp")
    @Expose
    private String sdp;

    public String getCallUuid() {
        return callUuid;
    }

    public String getSdp() {
        return sdp;
    }
}
