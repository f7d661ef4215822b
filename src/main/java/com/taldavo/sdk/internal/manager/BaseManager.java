/*
 * What every manager shares: the SDK it belongs to, the Retrofit clients, and the request helpers.
 * Requests follow the links the server gave (full URLs), and carry the signed-in consumer's token
 * for that server as a Bearer Authorization header.
 */
package com.taldavo.sdk.internal.manager;

import android.widget.ImageView;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.internal.AWSDKImpl;
import com.taldavo.sdk.internal.entity.AbsSDKEntity;
import com.taldavo.sdk.internal.util.APIUtil;
import com.taldavo.sdk.internal.util.ApiClientFactory;
import com.taldavo.sdk.internal.util.Logger;
import com.taldavo.sdk.internal.util.RequestValidator;
import com.taldavo.sdk.internal.util.TokenManager;
import com.taldavo.sdk.manager.helper.SdkImageLoader;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Credentials;

public abstract class BaseManager {

    private static final String TAG = BaseManager.class.getName();

    private final AWSDKImpl sdk;
    protected final ApiClientFactory apiFactory;
    protected final APIUtil endpointHelper = new APIUtil();

    protected BaseManager(AWSDK sdk) {
        this.sdk = (AWSDKImpl) sdk;
        this.apiFactory = this.sdk.getApiClientFactory();
    }

    public AWSDKImpl getSdk() {
        return sdk;
    }

    /** "Bearer <token>" of the consumer signed in at that URL's server, or null when none is. */
    protected String getAuthHeader(String url) {
        String token = TokenManager.getInstance().getToken(url);
        return token == null ? null : "Bearer " + token;
    }

    /** The endpoint a link names: the SDK calls each link by its full URL. */
    protected String getEndpointUrl(String url) {
        return endpointHelper.getEndpoint(url);
    }

    /** The URL of an entity's link of that name; the entity must carry it. */
    protected static String link(Object entity, String name) {
        RequestValidator.validate(new RequestValidator.NamedConditionRule("entity", entity instanceof AbsSDKEntity));
        RequestValidator.validate(new RequestValidator.LinkCheck((AbsSDKEntity) entity, name));
        return ((AbsSDKEntity) entity).getLink(name).getUrl();
    }

    /** The app's own credentials, for the calls made before anyone signs in. */
    protected String getBasicAuthHeader() {
        return Credentials.basic(String.valueOf(sdk.getClientKey()), "");
    }

    protected void logValidationErrors(String method, Map<String, String> errors) {
        if (errors != null && !errors.isEmpty()) {
            Logger.warn(TAG, method + " validation errors: " + errors);
        }
    }

    protected SdkImageLoader.Builder createImageLoaderBuilder(String url, ImageView imageView) {
        Map<String, String> headers = new HashMap<>();
        String auth = getAuthHeader(url);
        if (auth != null) {
            headers.put("Authorization", auth);
        }
        return new SdkImageLoader.Builder(url, headers, imageView);
    }
}
