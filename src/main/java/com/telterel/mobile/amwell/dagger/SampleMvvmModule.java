/*
 * Provides the objects that SampleMvvmComponent exposes, each built once per component under
 * @Singleton. Most providers read the shared SDK through MainApplication's static getAWSDK, so
 * these bindings work only once that SDK is reachable. The application instance passed to the
 * constructor is used only for its resources when building LocaleUtils.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.ConsumerManager;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.LocaleUtils;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SampleMvvmModule {

    MainApplication mApp;

    public SampleMvvmModule(MainApplication mApp) {
        this.mApp = mApp;
    }

    @Provides @Singleton
    ConsumerService provideConsumerService() {
        // ConsumerService receives the whole SDK, not the ConsumerManager binding below.
        return new ConsumerService(MainApplication.getAWSDK());
    }

    @Provides @Singleton
    ConsumerManager provideConsumerManager() {
        // Hands out the SDK's own manager object instead of constructing one.
        return MainApplication.getAWSDK().getConsumerManager();
    }

    @Provides @Singleton
    AWSDKLogger provideAwsdkLogger() {
        return MainApplication.getAWSDK().getDefaultLogger();
    }

    @Provides @Singleton
    StateUtils providesStateUtils() {
        // StateUtils is taken from MainApplication rather than built here, and this module adds no
        // setup of its own.
        return MainApplication.getStateUtils();
    }

    @Provides @Singleton
    LocaleUtils providesLocaleUtils() {
        // The preferred locale and the application's resources are both passed in at the moment
        // this singleton is first built.
        return new LocaleUtils(MainApplication.getAWSDK().getPreferredLocale(), mApp.getResources());
    }

    @Provides @Singleton
    FileUtils provideFileUtils() {
        return new FileUtils();
    }

    @Provides @Singleton
    SampleUtils provideSampleUtils() {
        // This is built the same way as the activity module's SampleUtils, but as a separate
        // binding, so the two components hold different instances.
        return new SampleUtils(MainApplication.getAWSDK().getDefaultLogger());
    }

    @Provides @Singleton
    AWSDK provideAwsdk() {
        return MainApplication.getAWSDK();
    }
}
