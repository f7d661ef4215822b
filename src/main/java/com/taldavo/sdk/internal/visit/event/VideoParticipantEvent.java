/*
 * A guest participant poller's event.
 */
package com.taldavo.sdk.internal.visit.event;

import com.taldavo.sdk.internal.entity.visit.VideoParticipantImpl;

/**
 * Only narrows the entity to VideoParticipantImpl, so subscribers read it without a cast; unlike
 * VisitEvent it carries no payload.
 */
public class VideoParticipantEvent extends PollEvent<VideoParticipantImpl> {

    public VideoParticipantEvent(VideoParticipantImpl participant, int eventType, int httpStatusCode, Throwable throwable) {
        super(participant, eventType, httpStatusCode, throwable);
    }
}
