/*
 * What the conference player tells the visit console, always on the main thread.
 */
package com.taldavo.sdk.internal.visitconsole.player;

/**
 * The visit console implements this to follow the player; each callback that takes
 * ConferencePlayerMetrics hands over the player's state at that moment.
 */
public interface ConferenceEvents {

    void onJoinedConference(String conferenceName, ConferencePlayerMetrics metrics);

    void onConferenceStarted(String conferenceName, ConferencePlayerMetrics metrics);

    void onConferenceError(ConferenceError error);

    void onConferenceDisconnected(ConferencePlayerMetrics metrics);

    /**
     * muted has the same meaning as the matching ConferencePlayer mute call: true means muted.
     */
    void onConferenceAudioMuted(boolean muted);

    void onConferenceCameraMuted(boolean muted);

    void onConferenceMicrophoneMuted(boolean muted);

    /**
     * cameraType: 1 front, 2 back, 3 other, 0 unknown.
     */
    void onConferenceCameraSwitched(int cameraType, String cameraName);

    void onConferenceSpeakerChanged(String participantId, String name);

    /**
     * Tied to the set given to ConferencePlayer.updateRequiredParticipantIds;
     * onConferenceRequiredParticipantLeft reports when one of them goes.
     */
    void onConferenceAllRequiredParticipantsJoined(ConferencePlayerMetrics metrics);

    void onConferenceRequiredParticipantLeft(ConferencePlayerMetrics metrics);
}
