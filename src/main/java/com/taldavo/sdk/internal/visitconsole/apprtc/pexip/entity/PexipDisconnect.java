/*
 * The "disconnect" event: this side was put out of the conference, and why.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipDisconnect {

    @SerializedName("reason")
    @Expose
    private String reason;

    public PexipDisconnect(String reason) {
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }
}
