/*
 * Reports the outcome of a visit console request without a body back through its poller, as an
 * event of the request's type with the HTTP status (and the error, if any).
 */
package com.taldavo.sdk.internal.visit.callback;

import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.visit.poll.BaseVisitPoller;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoidCallback<T> implements Callback<T> {

    protected final BaseVisitPoller<?, ?, ?> poller;
    protected final int eventType;
    protected final String methodName;

    public VoidCallback(BaseVisitPoller<?, ?, ?> poller, int eventType, String methodName) {
        this.poller = poller;
        this.eventType = eventType;
        this.methodName = methodName;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        Logger.info("VISIT", poller.getTag(), methodName + " - response " + response.code());
        if (response.isSuccessful()) {
            onSuccess(response.body(), response.code());
        } else {
            poller.publishEvent(eventType, response.code(), new IllegalStateException(methodName + " failed: " + response.code()));
        }
    }

    /**
     * A request without a body tells only that it succeeded.
     */
    protected void onSuccess(T body, int httpStatusCode) {
        poller.publishEvent(eventType, httpStatusCode);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.error("VISIT", poller.getTag(), methodName + " - failed", t);
        poller.publishEvent(eventType, 0, t);
    }
}
