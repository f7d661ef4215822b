/*
 * What the signalling side (the conference client) reports to the conference player.
 */
package com.taldavo.sdk.internal.video.webrtc;

import org.webrtc.SessionDescription;

public interface PeerConnectionObserver {

    void onConnectedToRoom(AppRtcClient.ConnectedRoomInfo connectedRoomInfo);

    void onRemoteDescription(SessionDescription sdp);

    void onParticipantsChanged();

    void onMainSpeakerChanged(String participantId, String name);

    /**
     * The remote end closed the room connection.
     */
    void onDisconnected(String reason);

    void onChannelError(String description);

    void onError(String description);
}
