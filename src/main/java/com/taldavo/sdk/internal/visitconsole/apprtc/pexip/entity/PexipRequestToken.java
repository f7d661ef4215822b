/*
 * The first token of a conference, with this side's participant id.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipRequestToken extends PexipToken {

    @SerializedName("participant_uuid")
    @Expose
    private String participantUuid;

    public String getParticipantUuid() {
        return participantUuid;
    }
}
