/*
 * The state of the conference as the player sees it, sent with its events and reported to the
 * server as the visit's video metrics.
 */
package com.taldavo.sdk.internal.visitconsole.player;

/**
 * Fields start at Java defaults, so a fresh instance reports not connected, not active, no failure
 * reason, no platform and zero refreshes.
 */
public class ConferencePlayerMetrics {

    private boolean userConnected;
    private boolean conferenceActive;
    private boolean requiredParticipantsConnected;
    /**
     * Stays null until setFailureReason is called.
     */
    private String failureReason;
    /**
     * Both refresh counts change only through their increment methods and are never reset, so they
     * cover this instance's whole life.
     */
    private int manualRefreshCount;
    private int autoRefreshCount;
    /**
     * Holds the visit's modality from ConferenceRoomData, which is reported as the video platform.
     */
    private String videoPlatform;

    public boolean isUserConnected() {
        return userConnected;
    }

    public void setUserConnected(boolean userConnected) {
        this.userConnected = userConnected;
    }

    public boolean isConferenceActive() {
        return conferenceActive;
    }

    public void setConferenceActive(boolean conferenceActive) {
        this.conferenceActive = conferenceActive;
    }

    public void setRequiredParticipantsConnected(boolean requiredParticipantsConnected) {
        this.requiredParticipantsConnected = requiredParticipantsConnected;
    }

    public String getFailureReason() {
        return failureReason;
    }

    public void setFailureReason(String failureReason) {
        this.failureReason = failureReason;
    }

    /**
     * Each call adds one; for example, after three manual refreshes getManualRefreshCount returns
     * 3 while the auto count stays independent.
     */
    public void incrementManualRefreshCount() {
        manualRefreshCount++;
    }

    public void incrementAutoRefreshCount() {
        autoRefreshCount++;
    }

    public int getManualRefreshCount() {
        return manualRefreshCount;
    }

    public int getAutoRefreshCount() {
        return autoRefreshCount;
    }

    public String getVideoPlatform() {
        return videoPlatform;
    }

    public void setVideoPlatform(String videoPlatform) {
        this.videoPlatform = videoPlatform;
    }
}
