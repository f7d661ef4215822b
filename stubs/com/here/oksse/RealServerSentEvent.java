// Stand-in for OkSse (com.here.oksse:oksse, not served by the registries here), a thin adapter over
// okhttp-sse (com.squareup.okhttp3:okhttp-sse 3.14.9, served): one stream. Events go to onMessage
// (an event without a name is a "message", as SSE names it). When the stream breaks or ends, the
// listener's onRetryError decides: true reconnects after the retry time with the request that
// onPreRetry returns (and the last event id); false, or a null request, ends it with onClosed.
// close() cancels the stream; onClosed follows once.
package com.here.oksse;

import java.io.EOFException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSource;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

class RealServerSentEvent implements ServerSentEvent {
    private static final long DEFAULT_RETRY_MS = 3000;
    private static final ScheduledExecutorService RECONNECTS = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "OkSse reconnect");
        thread.setDaemon(true);
        return thread;
    });

    private final EventSource.Factory factory;
    private final Request originalRequest;
    private final Listener listener;
    private EventSource eventSource;
    private String lastEventId;
    private boolean closed;
    private boolean closedNotified;

    RealServerSentEvent(OkHttpClient client, Request request, Listener listener) {
        this.factory = EventSources.createFactory(client);
        this.originalRequest = request;
        this.listener = listener;
    }

    synchronized void connect(Request request) {
        if (closed) {
            return;
        }
        Request withId = lastEventId == null ? request : request.newBuilder().header("Last-Event-Id", lastEventId).build();
        eventSource = factory.newEventSource(withId, new EventSourceListener() {
            @Override
            public void onOpen(EventSource source, Response response) {
                listener.onOpen(RealServerSentEvent.this, response);
            }

            @Override
            public void onEvent(EventSource source, String id, String type, String data) {
                if (id != null) {
                    synchronized (RealServerSentEvent.this) {
                        lastEventId = id;
                    }
                }
                listener.onMessage(RealServerSentEvent.this, id, type != null ? type : "message", data);
            }

            @Override
            public void onClosed(EventSource source) {
                streamEnded(new EOFException("The server closed the event stream."), null);
            }

            @Override
            public void onFailure(EventSource source, Throwable t, Response response) {
                streamEnded(t, response);
            }
        });
    }

    @Override
    public void close() {
        EventSource current;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            current = eventSource;
        }
        if (current != null) {
            current.cancel();
        }
        notifyClosed();
    }

    private void streamEnded(Throwable t, Response response) {
        synchronized (this) {
            if (closed) {
                return;
            }
        }
        Request next = null;
        if (listener.onRetryError(this, t, response)) {
            next = listener.onPreRetry(this, originalRequest);
        }
        if (next == null) {
            synchronized (this) {
                closed = true;
            }
            notifyClosed();
            return;
        }
        final Request retry = next;
        RECONNECTS.schedule(() -> connect(retry), DEFAULT_RETRY_MS, TimeUnit.MILLISECONDS);
    }

    private void notifyClosed() {
        synchronized (this) {
            if (closedNotified) {
                return;
            }
            closedNotified = true;
        }
        listener.onClosed(this);
    }
}
