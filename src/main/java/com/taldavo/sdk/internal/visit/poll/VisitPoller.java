/*
 * Keeps a visit up to date by polling the visit URL and pushing VisitEvents to a subject, while
 * also carrying out the one-off visit actions (cancel, end, invites, IVR, metrics, chat,
 * extension). Poll results run on the main thread into updateEntity, which stores the visit both
 * here and in the VisitContainer and then publishes an event. Most action methods read a link URL
 * from the current visit, add a bearer token for that URL and enqueue the request with a callback
 * tagged by a numeric event type. A PollState passed to startPolling is shared with the mapper,
 * which reads its poll parameter and updates its failure count and success flag.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.visit.callback.ChatMessageCallback;
import com.taldavo.sdk.internal.visit.callback.GuestInvitesCallback;
import com.taldavo.sdk.internal.visit.callback.VoidCallback;
import com.taldavo.sdk.internal.visit.event.VisitEvent;
import com.taldavo.sdk.internal.entity.visit.VisitImpl;
import com.taldavo.sdk.internal.entity.wrapper.VisitWrapper;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.player.ConferencePlayerMetrics;
import com.taldavo.sdk.internal.visitconsole.visit.PollState;
import com.taldavo.sdk.internal.visitconsole.visit.VisitContainer;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class VisitPoller extends BaseVisitPoller<PublishSubject<VisitEvent>, VisitWrapper, VisitImpl> {

    private static final String CLASS_NAME = VisitPoller.class.getName();

    private final PublishSubject<VisitEvent> updates = PublishSubject.create();

    /**
     * Kept in step with the current visit by setEntity, so the container always holds the same
     * object as getEntity.
     */
    private VisitContainer visitContainer;

    public VisitPoller(final VideoConfig config) {
        super(config);
        visitContainer = config.getVisitContainer();
    }

    @Override
    protected Disposable subscribePoll(final Observable observable, final PollState pollState) {
        // A null wrapper is only logged; the entity is left unchanged and no event is published.
        final Consumer<VisitWrapper> onNext = wrapper -> {
            if (wrapper != null) {
                logInfo("received update from poll");
                updateEntity(wrapper.getPayload());
            } else {
                logDebug("poll - visit response null. Network unavailable?");
            }
        };
        // Publishes an error event and then disposes every subscription, so after this polling
        // stays stopped for the life of this poller.
        final Consumer<Throwable> onError = throwable -> {
            logError("Visit poll failed - consumer ended = " + pollState.isEnding(), throwable);
            publishError(1, throwable);
            dispose();
        };
        // Entity updates, container updates and subject emissions therefore all happen on the
        // Android main thread, even though requests run on the thread pool.
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    @Override
    protected VisitEvent createEvent(final int eventType, final int httpStatusCode, final Throwable throwable) {
        return new VisitEvent(getEntity(), eventType, httpStatusCode, throwable);
    }

    @Override
    public String getTag() {
        return CLASS_NAME;
    }

    @Override
    public PublishSubject<VisitEvent> getSubject() {
        return updates;
    }

    /**
     * getEntity must be non-null here, otherwise this throws before any request is sent; the same
     * holds for every action that reads a link from the visit.
     */
    public void cancelVisit() {
        logInfo("cancelVisitDueToFailure() - starting");
        final String endpointUrl = getEntity().getLink("cancelVisit").getUrl();
        visitApi.cancelVisit(bearerToken(endpointUrl), apiUtil.getEndpoint(endpointUrl), true).enqueue(
                createCallback(5, "cancelVisitDueToFailure()"));
    }

    public void endVisit() {
        logInfo("endVisit() - starting");
        final String endpointUrl = getEntity().getLink("endVisit").getUrl();
        // The end reason is set on the local visit before the request is sent, so it stays set
        // even if the request fails.
        getEntity().setEndReason("MEMBER_END");
        visitApi.endVisit(bearerToken(endpointUrl), apiUtil.getEndpoint(endpointUrl)).enqueue(
                createCallback(1, "endVisit()"));
    }

    public void fetchGuestInvites() {
        logInfo("getGuestInvites() - starting");
        final String endpointUrl = getEntity().getLink("existingInvites").getUrl();
        final String bearerToken = bearerToken(endpointUrl);
        visitApi.getGuestInvites(bearerToken, apiUtil.getEndpoint(endpointUrl))
                .enqueue(new GuestInvitesCallback(this, 11, "getGuestInvites()"));
    }

    public void initiateIvr() {
        logInfo("initiateIvr() - starting");
        final String endpoint = getEntity().getLink("callback").getUrl();
        final String bearerToken = bearerToken(endpoint);
        visitApi.initiateIVRInternal(bearerToken, apiUtil.getEndpoint(endpoint), false, false).enqueue(
                createCallback(8, "initiateIvr()"));
    }

    /**
     * A one-off fetch of the visit with a null poll parameter; the wrapper callback with event
     * type 10 handles the result.
     */
    public void wrapUp() {
        logInfo("wrapUp()");
        visitApi.getVisit(bearerToken(visitUrl), apiUtil.getEndpoint(visitUrl), null)
                .enqueue(createWrapperCallback(10, "wrapUp()"));
    }

    @Override
    protected String getLogId() {
        // Gives remoteLog the encrypted visit id to attach to log messages, or null before any
        // visit has been received.
        return getEntity() != null ? getEntity().getEntityId().getEncryptedId() : null;
    }

    @Override
    protected Function createPollMapper(final PollState pollState) {
        // The tick number is ignored; every tick sends the same request built from the visit URL
        // and the current poll parameter.
        return (Function<Long, Observable<VisitWrapper>>) ignored -> {
            logInfo("sending visit poll request");
            return visitApi.getVisitRx(bearerToken(visitUrl), apiUtil.getEndpoint(visitUrl), pollState.getPollParameter(), true)
                    .onErrorResumeNext(throwable -> {
                        // while the visit is ending, a failure at the retry limit ends the poll with an error
                        if (pollState.isEnding()) {
                            // Example with a limit of 3: the first three failures while ending
                            // count 1, 2 and 3, so the fourth matches and ends the poll with an
                            // error.
                            if (pollState.getPollFailures() == maxPollRetries) {
                                logInfo("polling failed during end");
                                return Observable.error(throwable);
                            }
                            pollState.setPollFailures(pollState.getPollFailures() + 1);
                            logInfo("incremented poll failure");
                        }
                        // Outside the ending phase every failure lands here, so normal polling
                        // never stops because of request errors.
                        logError("poll failure - returning empty", throwable);
                        pollState.setLastPollSucceeded(false);
                        // An empty result completes this one request without emitting, so onNext
                        // is not called and the interval keeps ticking.
                        return Observable.empty();
                    });
        };
    }

    public void sendMetrics(final ConferencePlayerMetrics metrics, final boolean end) {
        // Reads the encrypted visit id and the metrics link from the current visit; the end flag
        // is sent along with the metrics.
        logInfo("sendMetrics() for visit ID: " + getEntity().getEntityId().getEncryptedId() + " - starting");
        String endpointUrl = getEntity().getLink("videoMetricsMember").getUrl();
        visitApi.sendVideoMetrics(bearerToken(endpointUrl), apiUtil.getEndpoint(endpointUrl),
                metrics.isUserConnected(), metrics.isConferenceActive(), metrics.getFailureReason(),
                metrics.getManualRefreshCount(), metrics.getAutoRefreshCount(), metrics.getVideoPlatform(), end)
                .enqueue(createCallback(3, "sendMetrics()"));
    }

    public void sendConnected(final boolean connected, final String failureReason) {
        logInfo("sendConnected() - starting");
        // The participant id sent is the encrypted id of the visit's consumer, and the connected
        // flag is sent as the text "true" or "false".
        final String participantId = getEntity().getConsumer().getEntityId().getEncryptedId();
        visitApi.updateVisitConnectionStatus(bearerToken(visitUrl), apiUtil.getEndpoint(visitUrl), participantId, Boolean.toString(connected), failureReason)
                .enqueue(createWrapperCallback(2, "sendConnected()"));
    }

    public void inviteGuests(final List<String> emails) {
        logInfo("inviteGuests() - starting");
        final String endpoint = getEntity().getLink("inviteGuests").getUrl();
        visitApi.inviteVideoGuests(bearerToken(endpoint), apiUtil.getEndpoint(endpoint), emails)
                .enqueue(new VoidCallback<>(this, 7, "inviteGuests()"));
    }

    public void confirmExtension(final boolean accepted) {
        logInfo("confirmExtension(): " + (accepted ? "Yes" : "No") + " - staring");
        String endpointUrl = getEntity().getLink("extendVisit").getUrl();
        visitApi.extendVisit(bearerToken(endpointUrl), apiUtil.getEndpoint(endpointUrl), accepted)
                .enqueue(createCallback(4, "confirmExtension()"));
    }

    public void addChatMessage(final Long queueMember, final String message) {
        logInfo("addChatMessage() - starting");
        String endpoint = getEntity().getLink("addChatMessage").getUrl();
        String bearerToken = bearerToken(endpoint);
        visitApi.addChatMessage(bearerToken, apiUtil.getEndpoint(endpoint), message, queueMember)
                .enqueue(new ChatMessageCallback(this, 12, "addChatMessage()"));
    }

    @Override
    protected void setEntity(final VisitImpl newEntity) {
        // The base field is set first, then the container, so both hold the new visit before
        // updateEntityAt publishes the event.
        super.setEntity(newEntity);
        visitContainer.setVisit(newEntity);
    }

    /**
     * Builds an event from the current visit with status 0 and no error, attaches the given
     * payload and pushes it straight to subscribers without changing the entity.
     */
    public void emitUpdate(final Object updatePayload, final int eventType) {
        final VisitEvent event = createEvent(eventType, 0, null);
        event.setPayload(updatePayload);
        getSubject().onNext(event);
    }
}
