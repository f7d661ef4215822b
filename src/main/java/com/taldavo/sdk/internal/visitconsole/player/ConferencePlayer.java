/*
 * A video conference as the visit console runs it: join with the visit's video configuration,
 * the in-call controls, pause and resume with the screen, and end.
 */
package com.taldavo.sdk.internal.visitconsole.player;

import androidx.annotation.Nullable;

import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;

import java.util.Set;

public interface ConferencePlayer {

    void init(VideoConfig videoConfig);

    void end();

    /**
     * true mutes the remote audio.
     */
    void muteAudio(boolean muted);

    /**
     * true stops the camera.
     */
    void muteCamera(boolean muted);

    /**
     * true mutes the microphone.
     */
    void muteMicrophone(boolean muted);

    void pause();

    void release();

    void reload();

    void resume();

    void setCurrentCameraDeviceName(@Nullable String currentCameraDeviceName);

    void setRemoteLogger(@Nullable RemoteLogger remoteLogger);

    void switchCamera();

    /**
     * The conference starts once every participant named here is in the room.
     */
    void updateRequiredParticipantIds(Set<String> requiredParticipantIds);
}
