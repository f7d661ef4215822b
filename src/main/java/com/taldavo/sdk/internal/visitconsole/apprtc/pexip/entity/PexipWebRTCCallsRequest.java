/*
 * The body of a call: the local offer SDP and where it is presented ("main").
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipWebRTCCallsRequest {

    @SerializedName("sdp")
    @Expose
    private String sdp;

    @SerializedName("present")
    @Expose
    private String present;

    public void setSdp(String sdp) {
        this.sdp = sdp;
    }

    public void setPresent(String present) {
        this.present = present;
    }
}
