/*
 * Holds the access token of the signed-in consumer for each server (keyed by scheme, host and
 * port), so every request to that server can carry it.
 */
package com.taldavo.sdk.internal.util;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private TokenManager() {
    }

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    /** The token for the server of that URL, or null when no one is signed in there. */
    public String getToken(String resourceUrl) {
        String origin = origin(resourceUrl);
        return origin == null ? null : tokens.get(origin);
    }

    public void setToken(String resourceUrl, String token) {
        String origin = origin(resourceUrl);
        if (origin == null) {
            return;
        }
        if (token == null) {
            tokens.remove(origin);
        } else {
            tokens.put(origin, token);
        }
    }

    public void clear() {
        tokens.clear();
    }

    static String origin(String url) {
        if (url == null) {
            return null;
        }
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null || uri.getHost() == null) {
            return null;
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }
}
