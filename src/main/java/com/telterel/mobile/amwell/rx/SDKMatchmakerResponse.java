/*
 * One item of a matchmaking stream: each matchmaker event (a provider found, the provider list
 * exhausted, the request gone, or an SDK error) becomes one response. Only the found provider and
 * an SDK error carry data; the other two events are flags.
 */
package com.telterel.mobile.amwell.rx;

import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.provider.Provider;

/**
 * An {@link SDKResponse} for the matchmaker callback's events.
 */
public class SDKMatchmakerResponse extends SDKResponse<Provider, SDKError> {

    private final boolean providerListExhausted;
    private final boolean requestGone;

    public SDKMatchmakerResponse(final Provider provider, final SDKError error,
                                 final boolean providerListExhausted, final boolean requestGone) {
        super(provider, error);
        this.providerListExhausted = providerListExhausted;
        this.requestGone = requestGone;
    }

    public boolean isProviderListExhausted() {
        return providerListExhausted;
    }

    public boolean isRequestGone() {
        return requestGone;
    }
}
