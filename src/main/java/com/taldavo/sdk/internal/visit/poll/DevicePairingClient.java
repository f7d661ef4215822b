/*
 * Asks the visit service for a device pairing code and for pairing status on behalf of a visit's
 * consumer, and reports each result to an SDKCallback. Both requests take their full URL from a
 * link on the consumer, add a bearer token for that URL, and send the reply through one shared
 * handler that turns HTTP outcomes into a body or an SDK error. Transport failures go straight to
 * the callback's onFailure.
 */
package com.taldavo.sdk.internal.visit.poll;

import android.content.Context;
import android.text.TextUtils;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.visit.Visit;
import com.taldavo.sdk.internal.api.VisitAPI;
import com.taldavo.sdk.internal.callback.ApiCallback;
import com.taldavo.sdk.internal.entity.AbsIdEntity;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.entity.SDKErrorImpl;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DevicePairingCodeRequest;
import com.taldavo.sdk.internal.entity.tytoLiveStream.DeviceResponseWrapper;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.TokenManager;
import com.taldavo.sdk.internal.visitconsole.config.VideoConfig;
import com.taldavo.sdk.manager.SDKCallback;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DevicePairingClient {

    private VisitAPI visitApi;

    /**
     * Only the visit URL from the config is needed, to build the API client; no other state is
     * kept.
     */
    public DevicePairingClient(final VideoConfig config) {
        final Context c = config.getContext();
        final ApiClientFactory clientFactory = new ApiClientFactory(c, config.getPreferredLocale());
        String visitUrl = config.getVisitUrl();
        visitApi = clientFactory.createVisitService(visitUrl, VisitAPI.class);
    }

    /**
     * The consumer of the visit must also be an AbsSDKEntity and an AbsIdEntity, or these casts
     * fail; its encrypted id becomes the pairing id in the request body.
     */
    public void requestPairingCode(final Visit visit, SDKCallback<DeviceResponseWrapper, SDKError> callback) {
        String endPointUrl = ((AbsSDKEntity) visit.getConsumer()).getLink("deviceLiveStreamPairingRequest").getUrl();
        String pairingId = ((AbsIdEntity) visit.getConsumer()).getEntityId().getEncryptedId();
        DevicePairingCodeRequest codeRequest = new DevicePairingCodeRequest();
        codeRequest.setPairingId(pairingId);
        visitApi.getDevicePairingCode(bearerToken(endPointUrl), endPointUrl, codeRequest)
                .enqueue(new Callback<DeviceResponseWrapper>() {
                    @Override
                    public void onFailure(final Call<DeviceResponseWrapper> call, final Throwable t) {
                        callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(final Call<DeviceResponseWrapper> call, final Response<DeviceResponseWrapper> response) {
                        handlePairingResponse(response, callback);
                    }
                });
    }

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
     * A successful reply passes the body with no error. A 404 passes no body and an error holding
     * the status code and reason "DEVICE_LIVE_STREAM_NETWORK_ERROR"; other statuses pass
     * response.body() with no error.
     */
    private void handlePairingResponse(Response<DeviceResponseWrapper> response, SDKCallback<DeviceResponseWrapper, SDKError> callback) {
        if (response != null) {
            if (response.isSuccessful()) {
                callback.onResponse(response.body(), null);
            } else if (response.code() == 404) {
                SDKErrorImpl sdkError = new SDKErrorImpl();
                sdkError.setHttpResponseCode(response.code());
                sdkError.setSDKErrorReason("DEVICE_LIVE_STREAM_NETWORK_ERROR");
                callback.onResponse(null, sdkError);
            } else {
                callback.onResponse(response.body(), null);
            }
        } else {
            // With no response at all the callback gets null for both the body and the error.
            callback.onResponse(null, null);
        }
    }

    /**
     * The anonymous ApiCallback overrides both methods, so status replies go through the same
     * handler as requestPairingCode.
     */
    public void getPairingStatus(Visit visit, SDKCallback<DeviceResponseWrapper, SDKError> callback) {
        String endPointUrl = ((AbsSDKEntity) visit.getConsumer()).getLink("deviceLiveStreamPairingStatus").getUrl();
        visitApi.getDevicePairingStatus(bearerToken(endPointUrl), endPointUrl)
                .enqueue(new ApiCallback<DeviceResponseWrapper, SDKErrorImpl>(callback) {
                    @Override
                    public void onFailure(final Call<DeviceResponseWrapper> call, final Throwable t) {
                       callback.onFailure(t);
                    }

                    @Override
                    public void onResponse(final Call<DeviceResponseWrapper> call, final Response<DeviceResponseWrapper> response) {
                        handlePairingResponse(response, callback);
                    }
                });
    }
}
