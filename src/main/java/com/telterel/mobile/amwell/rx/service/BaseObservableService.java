/*
 * Base of the Rx services: keeps the SDK and its default logger, and hands every wrapper the
 * object its SDK calls go to through getManager(), which subclasses pick out of the SDK.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;

/**
 * Base class of the services wrapping the SDK's callback calls in Observables.
 *
 * @param <M> the SDK manager (or the SDK itself) the service proxies
 */
public abstract class BaseObservableService<M> {

    /**
     * The SDK this service proxies.
     */
    public final AWSDK awsdk;

    /**
     * Logger handed to every callback the wrappers create.
     */
    protected final AWSDKLogger log;

    public BaseObservableService(final AWSDK awsdk) {
        this.awsdk = awsdk;
        this.log = awsdk.getDefaultLogger();
    }

    /**
     * @return the manager the SDK calls of this service go to
     */
    protected M getManager() {
        return getManager(awsdk);
    }

    /**
     * Picks this service's manager out of the SDK.
     */
    protected abstract M getManager(AWSDK awsdk);
}
