/*
 * Runs a video room through PexipClient behind the AppRtcClient interface and turns server events
 * into calls on the PeerConnectionObserver. connect creates a client and requests a token; on
 * success it starts token refresh, subscribes to events and reports the room along with ICE
 * servers built from the TURN configuration. The caller then reports ICE gathering complete and
 * calls sendOffer, which posts the SDP, passes back the answer and acknowledges the call.
 * Participant events keep a set of present ids and a map of participant details used for main
 * speaker names, and disconnect closes the client and cancels pending requests.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import com.taldavo.sdk.internal.entity.TurnServerConfiguration;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.video.webrtc.AppRtcClient;
import com.taldavo.sdk.internal.video.webrtc.AppRtcClient.ConnectedRoomInfo;
import com.taldavo.sdk.internal.video.webrtc.AppRtcClient.RoomConnectionParams;
import com.taldavo.sdk.internal.video.webrtc.PeerConnectionObserver;
import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class PexipConferenceManager implements AppRtcClient, PexipEventHandler {
    private static final String TAG = PexipConferenceManager.class.getName();

    private static final String VIDEO = "VIDEO";

    private VideoConfig config;

    /**
     * Built once in the constructor and sent with every connected-room report.
     */
    private List<PeerConnection.IceServer> iceServers;

    private PeerConnectionObserver eventSink;

    private PexipClient client;

    /**
     * Taken from the calls reply and sent with the ack.
     */
    private String callUuid;

    /**
     * Ids of participants currently present: added on create, removed on delete, emptied when a
     * sync begins or a room connects.
     */
    private Set<String> syncedParticipants;

    /**
     * True between sync begin and sync end; while set, create events do not notify eventSink.
     */
    private boolean syncing = false;

    /**
     * Latest details per id from create and update events; delete does not remove entries, and
     * onLayout reads display names from here.
     */
    private HashMap<String, PexipParticipant> participants;

    private String participantUuid;

    /**
     * Last main speaker reported to eventSink, so repeated layout events naming the same speaker
     * send nothing.
     */
    private String mainSpeakerUuid;

    private RoomConnectionParams roomParams;

    private RemoteLogger remoteLogger;

    /**
     * Set when local ICE gathering completes and cleared when an offer is sent or a room connects;
     * sendOffer posts only while it is true.
     */
    private boolean iceGatheringComplete;

    /**
     * Holds every request subscription so disconnect can cancel them together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    public PexipConferenceManager(final VideoConfig config, final PeerConnectionObserver eventSink) {
        syncedParticipants = new HashSet<>();
        participants = new HashMap<>();

        this.config = config;
        this.eventSink = eventSink;
        iceServers = buildIceServers(this.config.getTurnServers());
    }

    @Override
    public void onPresentationStart(final PexipPresenter presenter) {
    }

    @Override
    public void onPresentationStop() {
    }

    @Override
    public void onPresentationFrame() {
    }

    @Override
    public void onStage(List<PexipStage> stage) {
        Logger.debug(VIDEO, TAG, "onStage");
        log("PexipClientEvent - Stage - Received entry event");
    }

    @Override
    public void onParticipantUpdate(PexipParticipant participant) {
        Logger.info(VIDEO, TAG, "onParticipantUpdate name= " + participant.getDisplayName() + " role=" + participant.getRole());
        log("PexipClientEvent - Participant - Received update event for vendor ID " + participant.getUuid());
        participants.put(participant.getUuid(), participant);
    }

    @Override
    public void onConferenceUpdate(PexipConferenceUpdated conferenceUpdated) {
        Logger.debug(VIDEO, TAG, "onConferenceUpdate");
    }

    /**
     * Notifies only on change. With none stored, a layout naming A stores A and reports A with A's
     * name, or with null when no create or update for A has arrived; a second layout naming A does
     * nothing; a later layout with no main speaker clears the field and reports null.
     */
    @Override
    public void onLayout(PexipLayout layout) {
        Logger.info(VIDEO, TAG, "onLayout");
        String mainSpeakerParticipantUuid = layout.getMainSpeakerParticipantUuid();
        log("PexipClientEvent - Layout - Received updated event with vendor id " + mainSpeakerParticipantUuid + " as main speaker");
        if (mainSpeakerParticipantUuid != null && !mainSpeakerParticipantUuid.equals(mainSpeakerUuid)) {
            mainSpeakerUuid = mainSpeakerParticipantUuid;
            PexipParticipant participant = participants.get(mainSpeakerParticipantUuid);
            String name = participant != null ? participant.getDisplayName() : null;
            eventSink.onMainSpeakerChanged(mainSpeakerUuid, name);
        } else if( mainSpeakerParticipantUuid == null && mainSpeakerUuid != null) {
            mainSpeakerUuid = null;
            eventSink.onMainSpeakerChanged(mainSpeakerUuid, null);
        }
    }

    @Override
    public void onMessageReceived(PexipChatMessage message) {
        Logger.debug(VIDEO, TAG, "onMessageReceived");
    }

    @Override
    public void setRemoteLogger(RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    /**
     * Both kinds of disconnect pass only the reason to eventSink; the client itself is not closed
     * here.
     */
    @Override
    public void onCallDisconnected(PexipCallDisconnected callDisconnected) {
        Logger.info(VIDEO, TAG, "onCallDisconnected reason" + callDisconnected.getReason());
        log("PexipClientEvent - Call Disconnected - Received event reason " + callDisconnected.getReason());
        eventSink.onDisconnected(callDisconnected.getReason());
    }

    @Override
    public void onDisconnect(PexipDisconnect disconnect) {
        Logger.info(VIDEO, TAG, "onDisconnect reason" + disconnect.getReason());
        log("PexipClientEvent - Disconnected - Received event reason " + disconnect.getReason());
        eventSink.onDisconnected(disconnect.getReason());
    }

    /**
     * Sends a single participants-changed notice for the whole sync, covering the create events
     * that stayed silent while syncing.
     */
    @Override
    public void onParticipantSyncEnd() {
        Logger.debug(VIDEO, TAG, "onParticipantSyncEnd");
        log("PexipClientEvent - Sync - Received end event");
        syncing = false;
        eventSink.onParticipantsChanged();
    }

    /**
     * Emptying the set lets the create events that follow rebuild it from scratch.
     */
    @Override
    public void onParticipantSyncBegin() {
        Logger.debug(VIDEO, TAG, "onParticipantSyncBegin");
        log("PexipClientEvent - Sync - Received begin event");
        syncing = true;
        syncedParticipants.clear();
    }

    /**
     * Unlike create, a delete notifies eventSink even during a sync.
     */
    @Override
    public void onParticipantDelete(PexipParticipantUuid participantUuid) {
        Logger.debug(VIDEO, TAG, "onParticipantDelete");
        log("PexipClientEvent - Participant - Received delete event for vendor ID " + participantUuid.getUuid());
        syncedParticipants.remove(participantUuid.getUuid());
        eventSink.onParticipantsChanged();
    }

    @Override
    public void onParticipantCreate(PexipParticipant participant) {
        Logger.info(VIDEO, TAG, "onParticipantCreate name= " + participant.getDisplayName() + " role=" + participant.getRole());
        log("PexipClientEvent - Participant - Received create event for vendor ID " + participant.getUuid());
        syncedParticipants.add(participant.getUuid());
        participants.put(participant.getUuid(), participant);
        if (!syncing) {
            eventSink.onParticipantsChanged();
        }
    }

    private void log(String message) {
        if (remoteLogger != null) {
            remoteLogger.log(message);
        }
    }

    /**
     * Makes one ICE server per TURN entry from its URL, username and password; a null list gives
     * an empty list.
     */
    private List<PeerConnection.IceServer> buildIceServers(final List<TurnServerConfiguration> iceConfigurations) {
        final List<PeerConnection.IceServer> ret = new ArrayList<>();

        if(iceConfigurations != null) {
            for (final TurnServerConfiguration iceConfiguration : iceConfigurations) {

                final PeerConnection.IceServer.Builder iceServerBuilder = PeerConnection.IceServer.builder(iceConfiguration.getUrl());

                iceServerBuilder.setUsername(iceConfiguration.getUsername());
                iceServerBuilder.setPassword(iceConfiguration.getPassword());

                ret.add(iceServerBuilder.createIceServer());
            }
        }
        return ret;
    }

    /**
     * Needs a connected client and completed ICE gathering; otherwise it reports an error or only
     * logs, and nothing is sent. Clearing the flag before sending means a repeat call for the same
     * gathering is ignored.
     */
    @Override
    public void sendOffer(SessionDescription localDescription) {
        if (client == null) {
            eventSink.onError("Not connected to room");
            return;
        }

        if (iceGatheringComplete) {
            Logger.debug(VIDEO, TAG, "sendOfferSdp sdp=" + localDescription.description);
            iceGatheringComplete = false;
            disposables.add(client.webRtcCalls(localDescription.description, participantUuid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            pexipWebRTCCalls -> {
                                Logger.debug(VIDEO, TAG, "webRTCCalls onResponse sdp=" + pexipWebRTCCalls.getSdp());
                                log("PexipClientEvent - Calls Response - Successful");
                                // callUuid is stored before sendAck runs because the ack sends it.
                                callUuid = pexipWebRTCCalls.getCallUuid();
                                // The reply SDP is treated as the remote answer and handed to
                                // eventSink after the ack request has been started.
                                final SessionDescription sdp = new SessionDescription(SessionDescription.Type.ANSWER, pexipWebRTCCalls.getSdp());
                                sendAck();
                                eventSink.onRemoteDescription(sdp);
                            },
                            error -> {
                                Logger.debug(VIDEO, TAG, "error with webRTCCalls", error);
                                log("PexipClientEvent - Calls Response - Failed with message:" + error.getMessage());
                                eventSink.onError("Problem getting remote sdp");
                            }));
        } else {
            Logger.debug(VIDEO, TAG, "Ice gathering incomplete. Not sending offer sdp");
        }
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        Logger.debug(VIDEO, TAG, "sendLocalIceCandidate");
    }

    /**
     * close blocks the calling thread for up to five seconds while the token is released. Clearing
     * disposables afterwards cancels pending requests so their callbacks no longer reach
     * eventSink, and the null client makes later sendOffer and sendAck report errors.
     */
    @Override
    public void disconnect() {
        if (client != null) {
            client.close();
            disposables.clear();
            client = null;
        }
    }

    @Override
    public void onLocalIceGatheringComplete() {
        Logger.debug(VIDEO, TAG, "localIceGatheringComplete");
        iceGatheringComplete = true;
    }

    /**
     * A client that is still open is disconnected first, so at most one client exists; the
     * participant set and ICE flag are reset for the new room.
     */
    @Override
    public void connect(RoomConnectionParams roomConnectionParameters) {
        Logger.debug(VIDEO, TAG, "connect to room");
        if (client != null) {
            Logger.debug(VIDEO, TAG, "still connected to room");
            disconnect();
        }

        this.roomParams = roomConnectionParameters;

        syncedParticipants.clear();
        iceGatheringComplete = false;

        client = new PexipClient(config, roomParams.baseUrl, roomParams.conferenceId);
        client.setRemoteLogger(remoteLogger);
        // The request runs on an io thread and its result is handled on the main thread.
        disposables.add(client.requestToken(roomParams.pin, roomParams.displayName)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                        pexipRequestToken -> {
                            // Token polling and the event subscription both need the token saved
                            // by requestToken, so they start only here, after it succeeded.
                            client.startTokenRefreshPolling();
                            client.subscribe(this);
                            participantUuid = pexipRequestToken.getParticipantUuid();
                            log("PexipClientEvent - Request Token Response - Successful with vendor ID " + participantUuid);
                            ConnectedRoomInfo connectedRoomInfo = new ConnectedRoomInfo(participantUuid, iceServers, false, null);
                            eventSink.onConnectedToRoom(connectedRoomInfo);
                        },
                        error -> {
                            Logger.debug(VIDEO, TAG, "Error connecting to room", error);
                            log("PexipClientEvent - Request Token Response - Failed with message: " + error.getMessage());
                            eventSink.onError("Cannot connect to room");
                        }));
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        Logger.debug(VIDEO, TAG, "sendLocalIceCandidateRemovals");
    }

    /**
     * True when every given id is currently in the present set; an empty set gives true.
     */
    @Override
    public boolean checkParticipantsInConference(final Set<String> pexipParticipants) {
        boolean ret = syncedParticipants.containsAll(pexipParticipants);

        Logger.debug(VIDEO, TAG, "checkParticipantsInConference:" + ret);

        return ret;
    }

    /**
     * Uses the participant id from connect and the call id from the calls reply; a failure is
     * reported to eventSink as an error.
     */
    private void sendAck() {
        if (client == null) {
            eventSink.onError("Not connected to pexip room");
            return;
        }

        disposables.add(client.sendAck(participantUuid, callUuid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        () -> {
                            Logger.debug(VIDEO, TAG, "Pexip ack complete");
                            log("PexipClientEvent - Acknowledge Response - Successful");
                        },
                        error -> {
                            Logger.debug(VIDEO, TAG, "Pexip ack error", error);
                            log("PexipClientEvent - Acknowledge Response - Failed with message: " + error.getMessage());
                            eventSink.onError("Problem calling Pexip ack");
                        }));
    }
}
