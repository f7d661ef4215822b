/*
 * Talks to the conference server over HTTP for a single conference. requestToken obtains and
 * stores a token; after that, subscribe opens a server-sent event stream, webRtcCalls posts the
 * local SDP, sendAck acknowledges the call, and startTokenRefreshPolling keeps the token alive on
 * a timer. Every call except requestToken needs the stored pexipToken, so requestToken must
 * complete first; without a token the others fail or report a disconnect. Incoming stream events
 * are parsed in onMessage and handed to the PexipEventHandler given to subscribe. close ends the
 * stream and releases the token, and tokens whose release failed sit in a static map shared by all
 * instances until polling next starts.
 */
package com.taldavo.sdk.internal.visitconsole.apprtc.pexip;

import android.os.AsyncTask;

import com.taldavo.sdk.internal.logging.RemoteLogger;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RetryPolicy;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipCallDisconnected;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipChatMessage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipConferenceUpdated;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipDisconnect;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipLayout;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipant;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipParticipantUuid;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipPresenter;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipRequestTokenRequest;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipResponse;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipStage;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipToken;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCalls;
import com.taldavo.sdk.internal.visitconsole.apprtc.pexip.entity.PexipWebRTCCallsRequest;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.here.oksse.ServerSentEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class PexipClient implements ServerSentEvent.Listener {

    private static final String TAG = PexipClient.class.getName();

    private static final String VIDEO = "VIDEO";

    /**
     * Ends with a slash once the constructor has run; it is the base both for the event stream URL
     * and for the API that getApi creates.
     */
    private String baseUrl;

    private PexipEventHandler eventHandler;

    /**
     * Set by requestToken and replaced by each successful refresh; every request reads it at send
     * time, so requests after a refresh carry the newest token.
     */
    private PexipToken pexipToken;

    private String conferenceId;

    private ServerSentEvent sseClient;

    private ApiClientFactory apiFactory;

    private APIUtil apiUtil;

    /**
     * Handle of the running refresh timer, or null when none runs; only one timer exists at a time
     * because startTokenRefreshPolling stops the old one before starting another.
     */
    private Disposable refreshDisposable = null;

    private int attempts = 0;

    /**
     * Keyed by conference id, so a second failed release for the same conference replaces the
     * earlier token; being static, tokens left by a closed client are retried by whichever client
     * next starts polling.
     */
    private static Map<String, String> unreleasedTokens = new HashMap<>();

    private RemoteLogger remoteLogger;

    // tokens that fail to release are kept so that a later attempt can release them
    private Throwable releaseTokenSync(final String conferenceId, final String token) {
        log("PexipClientEvent - Release Token Request Sent");
        // blockingGet waits up to five seconds and returns null when the release completes or the
        // error when it fails; if neither happens in time it throws a RuntimeException instead,
        // which both callers catch.
        return getApi().releaseToken(token, conferenceId)
                .subscribeOn(Schedulers.io())
                .doOnError(throwable -> {
                    Logger.debug(VIDEO, TAG, "failed to release token", throwable);
                    log("PexipClientEvent - Release Token Response - Failed with message: " + throwable.getMessage());
                    unreleasedTokens.put(conferenceId, token);
                })
                .doOnComplete(() -> {
                    log("PexipClientEvent - Release Token Response - Successful");
                })
                .blockingGet(5, TimeUnit.SECONDS);
    }

    /**
     * A success status in any letter case with a non-null result passes the result on; anything
     * else throws IllegalStateException, which inside map becomes the error of the Single.
     */
    private static <T> Function<PexipResponse<T>, T> unwrapResponse() {
        return pexipResponse -> {
            final String status = pexipResponse.getStatus();
            final T result = pexipResponse.getResult();
            if (status.equalsIgnoreCase("success") && result != null) {
                Logger.debug(VIDEO, TAG, "pexip response unwrapped");
                return result;
            } else {
                throw new IllegalStateException("pexip request failed");
            }
        };
    }

    /**
     * The slash is appended so a base such as .../conf becomes .../conf/ and both the event URL
     * builder and getApi start from the same form.
     */
    PexipClient(final VideoConfig config, final String baseUrl, final String conferenceId) {
        this.apiFactory = new ApiClientFactory(config.getApplicationContext(), config.getPreferredLocale());
        this.apiUtil = new APIUtil();
        this.baseUrl = baseUrl;
        if (!this.baseUrl.endsWith("/")) {
            this.baseUrl += "/";
        }
        this.conferenceId = conferenceId;
    }

    /**
     * Called after requestToken succeeds; with no token, or a base URL HttpUrl cannot parse, the
     * handler gets onDisconnect at once and no stream opens. Stream events arrive in onMessage on
     * this object, which forwards them to the handler stored here.
     */
    void subscribe(final PexipEventHandler eventHandler) {
        Logger.debug(VIDEO, TAG, "subscribe");
        this.eventHandler = eventHandler;
        if (pexipToken != null && pexipToken.getToken() != null) {
            final HttpUrl url = HttpUrl.parse(baseUrl);
            if (url == null) {
                eventHandler.onDisconnect(new PexipDisconnect("Invalid base url"));
                return;
            }
            // Produces base + api/client/v2/conferences/<conferenceId>/events; addPathSegment
            // encodes the id as one segment, so a slash in it cannot add levels.
            final HttpUrl.Builder builder = url.newBuilder()
                    .addPathSegments("api/client/v2/conferences")
                    .addPathSegment(conferenceId)
                    .addPathSegment("events");

            final HttpUrl eventsUrl = builder.build();

            Logger.debug(VIDEO, TAG, "making request to url=" + eventsUrl.toString());

            // The token travels in a header named token; onPreRetry repeats this so reconnects
            // carry the newest token.
            final Request request = new Request.Builder()
                    .url(eventsUrl)
                    .header("token", pexipToken.getToken())
                    .build();
            sseClient = apiUtil.getOkSse().newServerSentEvent(request, this);
        } else {
            eventHandler.onDisconnect(new PexipDisconnect("failed no token"));
        }
    }

    /**
     * With no token it returns a failed Completable instead of throwing, so the problem reaches
     * the caller's error handler.
     */
    Completable sendAck(final String participantId, final String callId) {
        Logger.debug(VIDEO, TAG, "ack");
        if (pexipToken != null && pexipToken.getToken() != null) {
            log("PexipClientEvent - Acknowledge Request Sent");
            return getApi().ack(pexipToken.getToken(), conferenceId, participantId, callId);
        } else {
            Logger.error(VIDEO, TAG, "ack failed no token");
            return Completable.error(new IllegalStateException("no pexip token"));
        }
    }

    /**
     * The pin is passed as a request argument and the display name in the body. retryWhen sits
     * before map, so only failures of the call itself are retried; a reply with a failing status
     * goes straight to the error. saveToken runs only after a successful unwrap, so pexipToken is
     * only ever set to a usable token.
     */
    Single<PexipRequestToken> requestToken(String pin, String displayName) {
        Logger.debug(VIDEO, TAG, "requestToken");
        final PexipRequestTokenRequest requestTokenRequest = new PexipRequestTokenRequest();
        requestTokenRequest.setDisplayName(displayName);

        final Function<PexipRequestToken, PexipRequestToken> saveToken = requestToken -> {
            Logger.debug(VIDEO, TAG, "token saved");
            pexipToken = requestToken;
            return requestToken;
        };

        log("PexipClientEvent - Request Token Request Sent");
        return getApi().requestToken(pin, conferenceId, requestTokenRequest)
                .retryWhen(new RetryPolicy(6, 15, TimeUnit.SECONDS))
                .map(unwrapResponse())
                .map(saveToken);
    }

    /**
     * Sends the local SDP for participantId with present set to main and yields the unwrapped
     * reply; a missing token gives a failed Single.
     */
    Single<PexipWebRTCCalls> webRtcCalls(final String sdp, final String participantId) {
        Logger.debug(VIDEO, TAG, "webRTCCalls");
        if (pexipToken != null && pexipToken.getToken() != null) {
            final PexipWebRTCCallsRequest body = new PexipWebRTCCallsRequest();
            body.setSdp(sdp);
            body.setPresent("main");

            log("PexipClientEvent - Calls Request Sent");
            return getApi().calls(pexipToken.getToken(), conferenceId, participantId, body)
                    .map(unwrapResponse());
        } else {
            Logger.error(VIDEO, TAG, "webRTCCalls failed no token");
            return Single.error(new IllegalStateException("no pexip token"));
        }
    }

    /**
     * Polling stops first so no refresh is sent for a token being released. Returns true only when
     * the release completed within the wait; a missing token, a server error or a timeout give
     * false, and pexipToken itself is left as it was.
     */
    boolean releaseToken() {
        Logger.debug(VIDEO, TAG, "releaseToken");
        stopTokenRefreshPolling();
        if (pexipToken != null && pexipToken.getToken() != null) {
            Throwable throwable = null;
            try {
                throwable = releaseTokenSync(this.conferenceId, pexipToken.getToken());
            } catch (RuntimeException re) {
                Logger.debug(VIDEO, TAG, "rte during release token", re);
                throwable = re;
            }
            if (throwable == null) {
                return true;
            }
        } else {
            Logger.error(VIDEO, TAG, "releaseToken - failed no token");
        }
        return false;
    }

    /**
     * Leftover tokens from failed releases are retried first, even when this client holds no
     * token; the refresh timer starts only when a token is held.
     */
    void startTokenRefreshPolling() {
        Logger.debug(VIDEO, TAG, "startTokenRefreshPolling");

        releaseOldTokens();

        if (pexipToken == null) {
            Logger.error(VIDEO, TAG, "pexipToken is null");
            return;
        }

        final PexipAPI api = getApi();
        // refresh the token at roughly a quarter of its lifetime
        final int refreshTime = pexipToken.getExpires() / 4 + 1;
        stopTokenRefreshPolling();
        // Ticks on the AsyncTask thread pool, first after one period and then every period, each
        // tick sending a refresh with the token held at that moment. The retry below resubscribes
        // after a failed refresh, so one error does not end polling; the interval restarts and the
        // next attempt comes one period later.
        refreshDisposable = Observable.interval(refreshTime, refreshTime, TimeUnit.SECONDS, Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                .flatMapSingle(num -> {
                    log("PexipClientEvent - Refresh Token Request Sent");
                    return api.refreshToken(pexipToken.getToken(), conferenceId);
                })
                .retry()
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    // Only a success status replaces pexipToken; any other status is logged and
                    // the old token stays in use until the next tick.
                    if (response != null && response.getStatus().equalsIgnoreCase("success")) {
                        Logger.debug(VIDEO, TAG, "token refreshed");
                        log("PexipClientEvent - Refresh Token Response - Successful");
                        pexipToken = response.getResult();
                    } else {
                        log("PexipClientEvent - Refresh Token Response - Failed with message: " + response.getStatus());
                    }
                }, throwable -> log("PexipClientEvent - Refresh Token Response - Failed with message: " + throwable.getMessage()));
    }

    /**
     * Does nothing when no timer runs, so it can be called repeatedly; disposing ends the interval
     * and the handle is cleared for the next start.
     */
    void stopTokenRefreshPolling() {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            Logger.debug(VIDEO, TAG, "stopTokenRefreshPolling");
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
    }

    @Override
    public void onOpen(final ServerSentEvent sse, final Response response) {
        Logger.debug(VIDEO, TAG, "onOpen");
    }

    /**
     * Matches the event name in lower case, parses the JSON payload into the matching entity and
     * forwards it to the handler; events without a payload call the handler directly and unknown
     * names are only logged.
     */
    @Override
    public void onMessage(final ServerSentEvent sse, final String id, final String eventStr, final String message) {
        Logger.info(VIDEO, TAG, "onMessage event=" + eventStr + " message=" + message);
        try {
            // Only fields marked with Expose are read, lenient mode accepts loosely formed JSON,
            // and a new Gson is built for every event.
            final Gson gson = new GsonBuilder()
                    .setLenient()
                    .disableHtmlEscaping()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create();
            switch (eventStr.toLowerCase()) {
                case "message_received":
                    final PexipChatMessage chatMessage = gson.fromJson(message, PexipChatMessage.class);
                    eventHandler.onMessageReceived(chatMessage);
                    break;
                case "layout":
                    final PexipLayout layout = gson.fromJson(message, PexipLayout.class);
                    eventHandler.onLayout(layout);
                    break;
                case "conference_update": {
                    final PexipConferenceUpdated conferenceUpdated = gson.fromJson(message, PexipConferenceUpdated.class);
                    eventHandler.onConferenceUpdate(conferenceUpdated);
                    break;
                }
                case "participant_update": {
                    final PexipParticipant participant = gson.fromJson(message, PexipParticipant.class);
                    eventHandler.onParticipantUpdate(participant);
                    break;
                }
                case "participant_delete":
                    final PexipParticipantUuid participantUuid = gson.fromJson(message, PexipParticipantUuid.class);
                    eventHandler.onParticipantDelete(participantUuid);
                    break;
                case "participant_sync_begin":
                    eventHandler.onParticipantSyncBegin();
                    break;
                case "participant_sync_end":
                    eventHandler.onParticipantSyncEnd();
                    break;
                case "participant_create":
                    final PexipParticipant newParticipant = gson.fromJson(message, PexipParticipant.class);
                    eventHandler.onParticipantCreate(newParticipant);
                    break;
                case "presentation_start":
                    final PexipPresenter presenter = gson.fromJson(message, PexipPresenter.class);
                    eventHandler.onPresentationStart(presenter);
                    break;
                case "presentation_stop":
                    eventHandler.onPresentationStop();
                    break;
                case "presentation_frame":
                    eventHandler.onPresentationFrame();
                    break;
                case "stage":
                    // A TypeToken keeps the element type of the list, which a plain class argument
                    // would lose to erasure.
                    final Type stageType = new TypeToken<List<PexipStage>>() {
                    }.getType();
                    final List<PexipStage> stage = gson.fromJson(message, stageType);
                    eventHandler.onStage(stage);
                    break;
                case "call_disconnected":
                    final PexipCallDisconnected callDisconnected = gson.fromJson(message, PexipCallDisconnected.class);
                    eventHandler.onCallDisconnected(callDisconnected);
                    break;
                case "disconnect":
                    final PexipDisconnect disconnect = gson.fromJson(message, PexipDisconnect.class);
                    eventHandler.onDisconnect(disconnect);
                    break;
                default:
                    Logger.warn(VIDEO, TAG, "Unknown event=" + eventStr);
            }

        } catch (RuntimeException rte) {
            // Parse errors, and any runtime error thrown by the handler, end here and are only
            // logged, so one bad event does not stop the stream.
            Logger.debug(VIDEO, TAG, "Exception trying to parse sse event message", rte);
        }
    }

    @Override
    public void onComment(ServerSentEvent sse, final String comment) {
        Logger.debug(VIDEO, TAG, "onComment comment=" + comment);
    }

    /**
     * Returning true here and in onRetryError lets the SSE client keep reconnecting after a break
     * or an error.
     */
    @Override
    public boolean onRetryTime(ServerSentEvent sse, long milliseconds) {
        Logger.debug(VIDEO, TAG, "onRetryTime");
        return true;
    }

    @Override
    public boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response) {
        Logger.debug(VIDEO, TAG, "onRetryError", throwable);
        return true;
    }

    @Override
    public void onClosed(ServerSentEvent sse) {
        Logger.debug(VIDEO, TAG, "onClosed");
    }

    /**
     * Copies the original request with the current token so a reconnect after a refresh does not
     * send the token the stream was opened with.
     */
    @Override
    public Request onPreRetry(ServerSentEvent sse, Request originalRequest) {
        Logger.debug(VIDEO, TAG, "onPreRetry");
        return originalRequest.newBuilder()
                .header("token", pexipToken.getToken())
                .build();
    }

    public void setRemoteLogger(RemoteLogger remoteLogger) {
        this.remoteLogger = remoteLogger;
    }

    /**
     * The stream is closed before the token is released; releaseToken also stops refresh polling
     * and can block for up to five seconds.
     */
    public void close() {
        Logger.info(VIDEO, TAG, "close");
        if (sseClient != null) {
            sseClient.close();
        }
        releaseToken();
    }

    /**
     * A new API client is created on each call from the factory and the slash-terminated base URL.
     */
    private PexipAPI getApi() {
        return apiFactory.createApi(baseUrl, PexipAPI.class);
    }

    private void log(String message) {
        if (remoteLogger != null) {
            remoteLogger.log(message);
        }
    }

    // retries releasing tokens whose release failed earlier
    private void releaseOldTokens() {
        Logger.debug(VIDEO, TAG, "release " + unreleasedTokens.size() + " old tokens ");

        // The map is swapped out before the loop because releaseTokenSync puts failed tokens back
        // into unreleasedTokens; they land in the fresh map rather than the one being iterated and
        // wait for the next call.
        Map<String, String> oldTokens = unreleasedTokens;
        unreleasedTokens = new HashMap<>();

        for (Map.Entry<String, String> entry : oldTokens.entrySet()) {
            try {
                releaseTokenSync(entry.getKey(), entry.getValue());
            } catch (RuntimeException re) {
                Logger.debug(VIDEO, TAG, "rte during release token", re);
            }
        }
    }
}
