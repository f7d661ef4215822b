/*
 * Polls one video participant by id at the shared interval and publishes VideoParticipantEvents
 * carrying the latest participant. Each tick asks the visit service for the participant; every
 * failure turns into an empty result, so polling goes on until it is disposed. Results are applied
 * on the main thread through updateEntity, and sendConnected reports a connected status for the
 * same participant.
 */
package com.taldavo.sdk.internal.visit.poll;

import com.taldavo.sdk.internal.visit.event.VideoParticipantEvent;
import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;
import com.taldavo.sdk.internal.entity.wrapper.VideoParticipantWrapper;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.visit.PollState;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.subjects.PublishSubject;

public class VideoParticipantPoller extends BaseVisitPoller<PublishSubject<VideoParticipantEvent>, VideoParticipantWrapper, VideoParticipantImpl> {

    private static final String CLASS_NAME = VideoParticipantPoller.class.getName();

    private final PublishSubject<VideoParticipantEvent> updates = PublishSubject.create();
    /**
     * Read once from the config and used for every poll and for the connection report.
     */
    private String participantId;

    public VideoParticipantPoller(final VideoConfig config) {
        super(config);
        this.participantId = config.getParticipantId();
    }

    @Override
    protected Disposable subscribePoll(final Observable observable, final PollState pollState) {
        // A null wrapper is only logged; the stored participant and subscribers are left as they
        // were.
        final Consumer<VideoParticipantWrapper> onNext = wrapper -> {
            if (wrapper != null) {
                logInfo("received updated video participant from poll");
                updateEntity(wrapper.getPayload());
            } else {
                logDebug("poll - video participant null. network unavailable ?");
            }
        };
        // Request errors are already turned into empty results by the mapper, so this runs only
        // for errors raised outside that recovery; it then stops all polling.
        final Consumer<Throwable> onError = throwable -> {
            logError("video participant poll failed", throwable);
            publishError(1, throwable);
            dispose();
        };
        return observable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext, onError);
    }

    @Override
    public String getTag() {
        return CLASS_NAME;
    }

    @Override
    public PublishSubject<VideoParticipantEvent> getSubject() {
        return updates;
    }

    /**
     * Always reports the status as the text "true"; the wrapper callback with event type 2 handles
     * the reply.
     */
    public void sendConnected() {
        logInfo("sendConnected() - starting");
        visitApi.updateVideoParticipantConnectionStatus(participantId, apiUtil.getEndpoint(visitUrl), Boolean.TRUE.toString())
                .enqueue(createWrapperCallback(2, "sendConnected()"));
    }

    @Override
    protected VideoParticipantEvent createEvent(final int eventType, final int httpStatusCode, final Throwable throwable) {
        return new VideoParticipantEvent(getEntity(), eventType, httpStatusCode, throwable);
    }

    @Override
    public Function createPollMapper(final PollState pollState) {
        // Unlike VisitPoller there is no retry limit or poll state here: each tick asks for the
        // participant again whatever happened before.
        return (Function<Long, Observable<VideoParticipantWrapper>>) ignored ->
                visitApi.getVideoParticipant(participantId, apiUtil.getEndpoint(visitUrl))
                        .onErrorResumeNext(throwable -> {
                            // Both branches return an empty result; the throwable only decides
                            // whether a debug or an error log is written.
                            if (throwable == null) {
                                logDebug("poll failure. sending empty.");
                            } else {
                                logError("poll failure. throwable: ", throwable);
                            }
                            return Observable.empty();
                        });
    }
}
