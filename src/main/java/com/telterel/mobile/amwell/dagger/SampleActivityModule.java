/*
 * Supplies the utility objects and the SDK logger for SampleActivityComponent, each built once per
 * component because of @Singleton. The SDK-backed providers read the SDK through MainApplication's
 * static getAWSDK, so that SDK must be reachable before they first run.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.util.ContextUtils;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.SampleUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SampleActivityModule {

    MainApplication mApp;

    public SampleActivityModule(MainApplication mApp) {
        this.mApp = mApp;
    }

    @Provides @Singleton
    SampleUtils provideSampleUtils() {
        // SampleUtils and the AWSDKLogger binding both use the SDK's default logger, but each
        // provider fetches it separately.
        return new SampleUtils(MainApplication.getAWSDK().getDefaultLogger());
    }

    @Provides @Singleton
    FileUtils provideFileUtils() {
        return new FileUtils();
    }

    @Provides @Singleton
    ContextUtils provideContextUtils() {
        return new ContextUtils();
    }

    @Provides @Singleton
    AWSDKLogger provideAWSDKLogger() {
        return MainApplication.getAWSDK().getDefaultLogger();
    }
}
