/*
 * The "layout" event: who is the main speaker.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PexipLayout {

    /**
     * Filled by Gson from the JSON key; stays null when the event lacks it.
     */
    @SerializedName("main_speaker_participant_uuid")
    @Expose
    private String mainSpeakerParticipantUuid;

    public String getMainSpeakerParticipantUuid() {
        return mainSpeakerParticipantUuid;
    }
}
