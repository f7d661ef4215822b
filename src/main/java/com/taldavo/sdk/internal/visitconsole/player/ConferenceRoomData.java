/*
 * The room the conference player joins: the conference server's URL, the room id and PIN, the
 * name shown for this side, the visit's modality (reported as the video platform), and the
 * room's video limits.
 */
package com.taldavo.sdk.internal.visitconsole.player;

import com.taldavo.sdk.internal.entity.visit.VideoRoom;

public class ConferenceRoomData {

    private final VideoRoom room;
    private final String modalityType;

    public ConferenceRoomData(VideoRoom room, String modalityType) {
        this.room = room;
        this.modalityType = modalityType;
    }

    public String getUrl() {
        return room.getUrl();
    }

    public String getRoomId() {
        return room.getRoomId();
    }

    public String getPassword() {
        return room.getPassword();
    }

    public String getDisplayName() {
        return room.getDisplayName();
    }

    public String getModalityType() {
        return modalityType;
    }

    public Integer getMaxMobileVideoBandwidthKbps() {
        return room.getMaxMobileVideoBandwidthKbps();
    }

    public int getIceWebTimeoutSeconds() {
        return room.getIceWebTimeoutSeconds();
    }
}
