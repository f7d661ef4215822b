/*
 * Turns a Retrofit answer into the SDK callback's: a 2xx gives the wrapper's payload (null for a
 * call without body); any other status gives an SDKErrorImpl read from the error body
 * ({"olcError", "message", "httpResponseCode", ...}), whose HTTP code is the answer's; a failed
 * call (no answer) goes to onFailure. Subclasses may handle some answers and call super for the
 * rest.
 */
package com.taldavo.sdk.internal.callback;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.wrapper.RestResponseWrapper;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.manager.SDKCallback;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCallback<T, E extends SDKError> implements Callback<T> {

    private static final String TAG = ApiCallback.class.getName();

    @SuppressWarnings("rawtypes")
    private final SDKCallback callback;

    public ApiCallback(SDKCallback<?, ?> callback) {
        this.callback = callback;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(Call<T> call, Response<T> response) {
        if (response.isSuccessful()) {
            T body = response.body();
            Object payload = body instanceof RestResponseWrapper ? ((RestResponseWrapper<?>) body).getPayload() : null;
            callback.onResponse(payload, null);
        } else {
            callback.onResponse(null, toError(response));
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Logger.warn(TAG, "call failed: " + t);
        callback.onFailure(t);
    }

    /**
     * The error of an answer that is not 2xx: read from its body when that is the SDK's error JSON,
     * else built from the status alone.
     */
    public static SDKErrorImpl toError(Response<?> response) {
        SDKErrorImpl error = null;
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                error = ApiClientFactory.getGson().fromJson(errorBody.charStream(), SDKErrorImpl.class);
            } catch (RuntimeException e) {
                Logger.warn(TAG, "error body is not an SDK error: " + e);
            } finally {
                errorBody.close();
            }
        }
        if (error == null) {
            error = new SDKErrorImpl();
        }
        if (error.getSDKErrorReason() == null) {
            error.setSDKErrorReason("HTTP_ERROR");
        }
        if (error.getMessage() == null) {
            error.setMessage("HTTP " + response.code() + " " + response.message());
        }
        error.setHttpResponseCode(response.code());
        return error;
    }
}
