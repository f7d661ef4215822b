/*
 * A participant of the conference ("participant_create" and "participant_update" events).
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson fills each field from its JSON key; any key missing from the event leaves that field null.
 */
public class PexipParticipant {

    /**
     * The same uuid names the participant in a later participant_delete event.
     */
    @SerializedName("uuid")
    @Expose
    private String uuid;

    @SerializedName("display_name")
    @Expose
    private String displayName;

    @SerializedName("role")
    @Expose
    private String role;

    public String getUuid() {
        return uuid;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getRole() {
        return role;
    }
}
