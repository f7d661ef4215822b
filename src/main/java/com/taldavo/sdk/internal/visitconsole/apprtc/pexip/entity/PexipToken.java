/*
 * A conference token and its lifetime in seconds.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PexipRequestToken extends this class, so a first token carries both of these fields plus the
 * participant id.
 */
public class PexipToken {

    @SerializedName("token")
    @Expose
    private String token;

    /**
     * An int filled by Gson; if the reply has no "expires" field it stays 0.
     */
    @SerializedName("expires")
    @Expose
    private int expires;

    public String getToken() {
        return token;
    }

    public int getExpires() {
        return expires;
    }
}
