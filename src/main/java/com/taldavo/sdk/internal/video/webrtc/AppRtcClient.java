/*
 * The signalling side of a video conference, as the conference player drives it: join a room,
 * send the local offer and candidates, leave, and tell whether required participants are present.
 */
package com.taldavo.sdk.internal.video.webrtc;

import com.taldavo.sdk.internal.logging.RemoteLogger;

import java.util.List;
import java.util.Set;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public interface AppRtcClient {

    void connect(RoomConnectionParams roomConnectionParams);

    void disconnect();

    void setRemoteLogger(RemoteLogger remoteLogger);

    void sendOffer(SessionDescription localDescription);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void onLocalIceGatheringComplete();

    boolean checkParticipantsInConference(Set<String> participantIds);

    /**
     * The room as joined: its name, the ICE servers, the bundle policy, and whether the player
     * holds back the offer after ICE gathering (a null flag counts as false).
     */
    class ConnectedRoomInfo {
        public final String conferenceName;
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean useMaxBundle;
        public final boolean suppressOffer;

        public ConnectedRoomInfo(String conferenceName, List<PeerConnection.IceServer> iceServers,
                                 boolean useMaxBundle, Boolean suppressOffer) {
            this.conferenceName = conferenceName;
            this.iceServers = iceServers;
            this.useMaxBundle = useMaxBundle;
            this.suppressOffer = suppressOffer != null && suppressOffer;
        }
    }

    /**
     * Where and how to join: the conference server's URL, the conference (room) id, its PIN and
     * the name shown for this side.
     */
    class RoomConnectionParams {
        public final String baseUrl;
        public final String conferenceId;
        public final String pin;
        public final String displayName;

        public RoomConnectionParams(String baseUrl, String conferenceId, String pin, String displayName) {
            this.baseUrl = baseUrl;
            this.conferenceId = conferenceId;
            this.pin = pin;
            this.displayName = displayName;
        }
    }
}
