/*
 * A conference server reply: its status ("success") and result.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Wraps every conference server reply; Gson fills status and result from the JSON fields of those
 * names, and result is read as T only when Gson is given the full parameterized type.
 */
public class PexipResponse<T> {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("result")
    @Expose
    private T result;

    public String getStatus() {
        return status;
    }

    public T getResult() {
        return result;
    }
}
