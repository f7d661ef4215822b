/*
 * What the visit console's parts need to run a video visit: the context and language for their
 * API clients, the visit's URL (or the guest participant's) that the pollers poll, the URL of the
 * server's log, the room and TURN servers of the conference, and the container that holds the
 * visit as the poll updates it.
 */
package com.taldavo.sdk.internal.visitconsole.config;

import android.content.Context;

import com.taldavo.sdk.internal.entity.TurnServerConfiguration;
import com.taldavo.sdk.internal.visitconsole.player.ConferenceRoomData;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;

import java.util.List;
import java.util.Locale;

public class VideoConfig {

    private final Context context;
    private final Locale preferredLocale;
    private final String visitUrl;
    private final String configUrl;
    private final VisitContainer visitContainer;
    private final String participantId;
    private final ConferenceRoomData roomData;
    private final List<TurnServerConfiguration> turnServers;

    public VideoConfig(Context context, Locale preferredLocale, String visitUrl, String configUrl,
                       VisitContainer visitContainer, String participantId, ConferenceRoomData roomData,
                       List<TurnServerConfiguration> turnServers) {
        this.context = context;
        this.preferredLocale = preferredLocale;
        this.visitUrl = visitUrl;
        this.configUrl = configUrl;
        this.visitContainer = visitContainer;
        this.participantId = participantId;
        this.roomData = roomData;
        this.turnServers = turnServers;
    }

    public Context getContext() {
        return context;
    }

    public Locale getPreferredLocale() {
        return preferredLocale;
    }

    public String getVisitUrl() {
        return visitUrl;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public VisitContainer getVisitContainer() {
        return visitContainer;
    }

    public String getParticipantId() {
        return participantId;
    }

    public ConferenceRoomData getRoomData() {
        return roomData;
    }

    /**
     * The application context, for the conference client's API client.
     */
    public Context getApplicationContext() {
        return context.getApplicationContext();
    }

    public List<TurnServerConfiguration> getTurnServers() {
        return turnServers;
    }
}
