/*
 * The "call_disconnected" event: this side's media call ended, and why.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipCallDisconnected {

    @SerializedName("reason")
    @Expose
    private String reason;

    public String getReason() {
        return reason;
    }
}
