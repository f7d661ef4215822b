/*
 * The body of a token request: the name shown for this side.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipRequestTokenRequest {

    @SerializedName("display_name")
    @Expose
    private String displayName;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
