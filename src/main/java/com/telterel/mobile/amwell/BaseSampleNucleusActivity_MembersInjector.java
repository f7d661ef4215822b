/*
 * Fills the sampleUtils and logger fields of a BaseSampleNucleusActivity from two Dagger
 * providers. create stores the providers in a new injector. Each injectMembers call asks both
 * providers for a value and passes it to the static setters, which write the fields directly.
 */
package com.telterel.mobile.amwell;

import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.util.SampleUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSampleNucleusActivity_MembersInjector<P extends BaseSampleNucleusRxPresenter>
        implements MembersInjector<BaseSampleNucleusActivity<P>> {
    private final Provider<SampleUtils> sampleUtilsProvider;
    private final Provider<AWSDKLogger> loggerProvider;

    public BaseSampleNucleusActivity_MembersInjector(
            Provider<SampleUtils> sampleUtilsProvider, Provider<AWSDKLogger> loggerProvider) {
        this.sampleUtilsProvider = sampleUtilsProvider;
        this.loggerProvider = loggerProvider;
    }

    public static <P extends BaseSampleNucleusRxPresenter>
    MembersInjector<BaseSampleNucleusActivity<P>>
    create(Provider<SampleUtils> sampleUtilsProvider,
           Provider<AWSDKLogger> loggerProvider) {
        return new BaseSampleNucleusActivity_MembersInjector<P>(sampleUtilsProvider, loggerProvider);
    }

    @Override
    public void injectMembers(BaseSampleNucleusActivity<P> instance) {
        // A value is fetched from each provider on every call, so the provider's scope decides
        // whether activities share one instance. sampleUtils is always set before logger.
        injectSampleUtils(instance, sampleUtilsProvider.get());
        injectLogger(instance, loggerProvider.get());
    }

    /**
     * Static, so generated code can set the field without building an injector. The value is
     * written as given, with no null check.
     */
    public static <P extends BaseSampleNucleusRxPresenter> void injectSampleUtils(
            BaseSampleNucleusActivity<P> instance, SampleUtils sampleUtils) {
        instance.sampleUtils = sampleUtils;
    }

    public static <P extends BaseSampleNucleusRxPresenter> void injectLogger(
            BaseSampleNucleusActivity<P> instance, AWSDKLogger logger) {
        instance.logger = logger;
    }
}
