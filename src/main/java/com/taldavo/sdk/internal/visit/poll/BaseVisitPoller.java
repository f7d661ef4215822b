/*
 * Polls a visit-related resource on a fixed timer and republishes each result as an event on a
 * subject that the subclass owns. The constructor builds the visit and configuration API clients
 * from VideoConfig and reads the poll interval and retry limit from Android resources.
 * startPolling runs an interval on the AsyncTask thread pool, maps each tick to a request through
 * the subclass mapper, subscribes through subscribePoll, and adds the subscription to the shared
 * CompositeDisposable that dispose clears. Results flow through updateEntity to setEntity and
 * then publishEvent, so every event built by createEvent carries the newest entity.
 */
package com.taldavo.sdk.internal.visit.poll;

import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.taldavo.sdk.R;
import com.taldavo.sdk.internal.api.ConfigurationAPI;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.visit.event.PollEvent;
import com.taldavo.sdk.internal.visit.callback.VoidCallback;
import com.taldavo.sdk.internal.visit.callback.WrapperCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageEntity;
import com.taldavo.sdk.internal.entity.logging.LogMessageParamEntity;
import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.TokenManager;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.internal.visitconsole.visit.PollState;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

/**
 * S is the subject that events are pushed to, W is the response wrapper a poll returns, and V is
 * the entity held as current state.
 */
public abstract class BaseVisitPoller<S extends PublishSubject, W extends RestResponseWrapper<V>, V extends AbsIdEntity> {

    protected final APIUtil apiUtil = new APIUtil();
    /**
     * Holds every poll subscription. Once dispose has run, RxJava disposes anything added later
     * at once, so calling startPolling again on the same poller yields no polling.
     */
    protected final CompositeDisposable disposables = new CompositeDisposable();
    protected String visitUrl;
    private String configUrl;
    protected VisitAPI visitApi;
    protected long pollIntervalMs;
    protected int maxPollRetries;
    /**
     * Stays null until the first updateEntity, so methods that read getEntity need a poll result
     * or an explicit update first.
     */
    private V currentEntity;
    private ConfigurationAPI configApi;

    public BaseVisitPoller(final VideoConfig config) {
        final Context c = config.getContext();
        final ApiClientFactory clientFactory = new ApiClientFactory(c, config.getPreferredLocale());
        visitUrl = config.getVisitUrl();
        visitApi = clientFactory.createVisitService(visitUrl, VisitAPI.class);
        configUrl = config.getConfigUrl();
        configApi = clientFactory.createService(configUrl, ConfigurationAPI.class);
        final Resources res = c.getResources();
        // Both values come from integer resources: the delay between poll ticks and the failure
        // limit that subclasses apply.
        pollIntervalMs = res.getInteger(R.integer.awsdk_visit_status_poll_interval_ms);
        maxPollRetries = res.getInteger(R.integer.awsdk_visit_status_poll_retries_end_only);
    }

    /**
     * The callback receives this poller, a numeric event type and the method name, so it can
     * publish its own result back through this poller.
     */
    protected WrapperCallback<W, V> createWrapperCallback(final int type, final String methodName) {
        return new WrapperCallback<>(this, type, methodName);
    }

    protected VoidCallback<Void> createCallback(final int type, final String methodName) {
        return new VoidCallback<>(this, type, methodName);
    }

    /**
     * Sends one INFO message to the configuration service without waiting for it. When getLogId
     * gives a non-empty id, the text gets a "{0}" placeholder and one parameter of type
     * "engagement" carrying that id; the base getLogId returns null, so here the message goes out
     * unchanged. The outcome is handled by a callback with event type 9.
     */
    public void remoteLog(final String message) {
        logInfo("start remote log: \"" + message + "\"");
        final LogMessageEntity logMessage = new LogMessageEntity();
        logMessage.setLevel("INFO");
        final String logId = getLogId();
        if (!TextUtils.isEmpty(logId)) {
            logMessage.setMessage(message + " {0}");
            final LogMessageParamEntity param = new LogMessageParamEntity();
            param.setValue(logId);
            param.setType("engagement");
            logMessage.addParam(param);
        } else {
            logMessage.setMessage(message);
        }
        configApi.logMessage(bearerToken(configUrl), apiUtil.getEndpoint(configUrl), logMessage)
                .enqueue(createCallback(9, "remoteLog()"));
    }

    protected void logDebug(final String message) {
        Logger.debug("VISIT", getTag(), message);
    }

    public V getEntity() {
        return currentEntity;
    }

    public void updateEntity(final V newEntity) {
        updateEntityAt(newEntity, 0);
    }

    /**
     * The entity is stored before the event is published because createEvent reads getEntity;
     * publishing first would send the previous entity. The status code is always 0 here.
     */
    public void updateEntityAt(final V newEntity, final int eventType) {
        setEntity(newEntity);
        publishEvent(eventType, 0);
    }

    protected void publishError(final int eventType, final Throwable throwable) {
        publishEvent(eventType, 0, throwable);
    }

    public void publishEvent(final int eventType, final int httpStatusCode) {
        publishEvent(eventType, httpStatusCode, null);
    }

    /**
     * A PublishSubject sends only to subscribers present at this moment, so events published
     * before anyone subscribes are lost.
     */
    public void publishEvent(final int eventType, final int httpStatusCode, final Throwable throwable) {
        getSubject().onNext(createEvent(eventType, httpStatusCode, throwable));
    }

    protected void logInfo(final String message) {
        Logger.info("VISIT", getTag(), message);
    }

    protected void logError(final String message, final Throwable throwable) {
        Logger.error("VISIT", getTag(), message, throwable);
    }

    public void dispose() {
        logInfo("dispose()");
        disposables.dispose();
    }

    /**
     * The initial delay of 0 sends the first request at once, then one per pollIntervalMs. flatMap
     * does not wait for a previous request, so slow responses can overlap. The returned subject
     * must be subscribed to before any events are seen.
     */
    public S startPolling(final PollState pollState) {
        final Disposable disposable = subscribePoll(
                Observable.interval(0, pollIntervalMs, TimeUnit.MILLISECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                        .flatMap(createPollMapper(pollState)), pollState);
        disposables.add(disposable);
        return getSubject();
    }

    protected abstract Disposable subscribePoll(final Observable observable, final PollState pollState);

    protected abstract Function createPollMapper(final PollState pollState);

    protected void setEntity(final V newEntity) {
        currentEntity = newEntity;
    }

    protected abstract S getSubject();

    protected abstract PollEvent createEvent(final int eventType, final int httpStatusCode, final Throwable throwable);

    /**
     * Gives "Bearer " plus the stored token for this URL, or null when no token is stored.
     */
    protected String bearerToken(final String resourceURL) {
        final String rawToken = TokenManager.getInstance().getToken(resourceURL);
        if (!TextUtils.isEmpty(rawToken)) {
            return "Bearer " + rawToken;
        }
        return null;
    }

    /**
     * Default for remoteLog so that messages carry no id parameter; subclasses can supply one.
     */
    protected String getLogId() {
        return null;
    }

    public abstract String getTag();

}
