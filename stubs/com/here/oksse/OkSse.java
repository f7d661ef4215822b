// Stand-in for OkSse (com.here.oksse:oksse, not served by the registries here), a thin adapter over
// okhttp-sse (com.squareup.okhttp3:okhttp-sse 3.14.9, served): opens event streams on an OkHttpClient.
package com.here.oksse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OkSse {
    private final OkHttpClient client;

    // A stream stays open indefinitely, so the default client has no read timeout.
    public OkSse() {
        this(new OkHttpClient.Builder().readTimeout(0, TimeUnit.SECONDS).retryOnConnectionFailure(true).build());
    }

    public OkSse(OkHttpClient client) {
        this.client = client;
    }

    public ServerSentEvent newServerSentEvent(Request request, ServerSentEvent.Listener listener) {
        RealServerSentEvent sse = new RealServerSentEvent(client, request, listener);
        sse.connect(request);
        return sse;
    }
}
