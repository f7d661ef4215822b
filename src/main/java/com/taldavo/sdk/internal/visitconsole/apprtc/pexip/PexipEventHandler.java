/*
 * Receives the conference server's events, parsed by PexipClient from its event stream.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;

import java.util.List;

/**
 * One method per event kind from the stream, each given the event's parsed body; events that carry
 * no body (sync begin and end, presentation stop and frame) take no argument. A call_disconnected
 * ends only the media call, while disconnect puts this side out of the conference.
 */
public interface PexipEventHandler {

    void onMessageReceived(PexipChatMessage message);

    void onLayout(PexipLayout layout);

    void onConferenceUpdate(PexipConferenceUpdated conferenceUpdated);

    void onParticipantUpdate(PexipParticipant participant);

    /**
     * Only the leaving participant's uuid arrives, not the whole participant.
     */
    void onParticipantDelete(PexipParticipantUuid participantUuid);

    void onParticipantSyncBegin();

    void onParticipantSyncEnd();

    void onParticipantCreate(PexipParticipant participant);

    void onPresentationStart(PexipPresenter presenter);

    void onPresentationStop();

    void onPresentationFrame();

    /**
     * The stage event arrives as a list of entries rather than a single object.
     */
    void onStage(List<PexipStage> stage);

    void onCallDisconnected(PexipCallDisconnected callDisconnected);

    void onDisconnect(PexipDisconnect disconnect);
}
