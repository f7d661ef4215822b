/*
 * Exposes the practice and provider look-ups of the practice providers manager as Observables:
 * the consumer's practices, the providers of a practice, a practice's first-available
 * configuration and one provider's details. Each emits one SDKResponse and completes.
 */
package com.telterel.mobile.amwell.rx.service;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.entity.Language;
import com.taldavo.sdk.entity.SDKError;
import com.taldavo.sdk.entity.State;
import com.taldavo.sdk.entity.consumer.Consumer;
import com.taldavo.sdk.entity.practice.FirstAvailableConfiguration;
import com.taldavo.sdk.entity.practice.PracticeInfo;
import com.taldavo.sdk.entity.provider.Provider;
import com.taldavo.sdk.entity.provider.ProviderInfo;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.telterel.mobile.amwell.rx.ObservableEmitterSDKCallback;
import com.telterel.mobile.amwell.rx.SDKResponse;

import io.reactivex.Observable;

import java.util.List;

/**
 * A service providing Rx based methods of invoking the operations of the
 * {@link PracticeProvidersManager}.
 */
public class PracticeProvidersService extends BaseObservableService<PracticeProvidersManager> {

    public PracticeProvidersService(final AWSDK awsdk) {
        super(awsdk);
    }

    @Override
    protected PracticeProvidersManager getManager(final AWSDK awsdk) {
        return awsdk.getPracticeProvidersManager();
    }

    public Observable<SDKResponse<List<PracticeInfo>, SDKError>> getPractices(final Consumer consumer) {
        return Observable.create(emitter -> getManager().getPractices(consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * @param language may be {@code null} for any language
     */
    public Observable<SDKResponse<List<ProviderInfo>, SDKError>> findProviders(final Consumer consumer,
            final PracticeInfo practiceInfo, final Language language, final State state) {
        return Observable.create(emitter -> getManager().findProviders(consumer, practiceInfo, language, state,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    public Observable<SDKResponse<FirstAvailableConfiguration, SDKError>> getFirstAvailableConfiguration(
            final Consumer consumer, final PracticeInfo practiceInfo) {
        return Observable.create(emitter -> getManager().getFirstAvailableConfiguration(consumer, practiceInfo,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }

    /**
     * @param consumer may be {@code null}; the provider info alone identifies the provider
     */
    public Observable<SDKResponse<Provider, SDKError>> getProvider(final Consumer consumer,
                                                                   final ProviderInfo providerInfo) {
        return Observable.create(emitter -> getManager().getProvider(providerInfo, consumer,
                new ObservableEmitterSDKCallback<>(emitter, log)));
    }
}
