// Stand-in for OkSse (com.here.oksse:oksse, not served by the registries here), a thin adapter over
// okhttp-sse (com.squareup.okhttp3:okhttp-sse 3.14.9, served): one event stream and its listener.
package com.here.oksse;

import okhttp3.Request;
import okhttp3.Response;

public interface ServerSentEvent {

    interface Listener {
        void onOpen(ServerSentEvent sse, Response response);

        void onMessage(ServerSentEvent sse, String id, String event, String message);

        // okhttp-sse skips comment lines, so this adapter never calls it.
        void onComment(ServerSentEvent sse, String comment);

        // okhttp-sse 3.14.9 drops the "retry:" field, so this adapter never calls it; reconnects
        // wait the default 3 s.
        boolean onRetryTime(ServerSentEvent sse, long milliseconds);

        boolean onRetryError(ServerSentEvent sse, Throwable throwable, Response response);

        void onClosed(ServerSentEvent sse);

        Request onPreRetry(ServerSentEvent sse, Request originalRequest);
    }

    void close();
}
