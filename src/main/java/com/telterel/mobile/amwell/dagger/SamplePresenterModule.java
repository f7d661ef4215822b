/*
 * Declares the Dagger bindings that give injected classes the application object, the AWSDK
 * instance and its manager objects, service objects built around the SDK, default shared
 * preferences and a few utility objects. Most providers read the SDK through the static
 * MainApplication.getAWSDK() accessor at the moment they are first called, so that accessor must
 * already return a usable SDK by then. Every binding is @Singleton, so a component holding this
 * module calls each provider at most once and reuses the result. Each provider is reached through
 * its matching SamplePresenterModule_*Factory, which also rejects a null result.
 */
package com.telterel.mobile.amwell.dagger;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.VisitManager;
import com.telterel.mobile.MainApplication;
import com.telterel.mobile.amwell.rx.service.AuthenticationService;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.rx.service.DevicePairingService;
import com.telterel.mobile.amwell.rx.service.PracticeProvidersService;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.ContextUtils;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class SamplePresenterModule {


    /**
     * Application passed in at construction; it backs the MainApplication binding and is the
     * Context for default shared preferences.
     */
    MainApplication mApp;

    /**
     * Because the only constructor takes an argument, the component cannot create this module on
     * its own, so an instance must be handed in when the component is built.
     */
    public SamplePresenterModule(MainApplication app) {
        mApp = app;
    }

    @Provides
    @Singleton
    MainApplication provideSampleApplication() {
        return mApp;
    }

    @Provides
    @Singleton
    AWSDK provideAWSDK() {
        return MainApplication.getAWSDK();
    }

    /**
     * Manager providers call the static accessor again instead of taking the AWSDK binding as a
     * parameter, so each one reads whatever getAWSDK() returns when it first runs.
     */
    @Provides
    @Singleton
    ConsumerManager provideConsumerManager() {
        return MainApplication.getAWSDK().getConsumerManager();
    }

    @Provides
    @Singleton
    ConsumerPaymentManager provideConsumerPaymentManager() {
        return MainApplication.getAWSDK().getConsumerPaymentManager();
    }

    @Provides
    @Singleton
    ConsumerSubscriptionManager provideConsumerSubscriptionManager() {
        return MainApplication.getAWSDK().getConsumerSubscriptionManager();
    }

    @Provides
    @Singleton
    PracticeProvidersManager providePracticeProvidersManager() {
        return MainApplication.getAWSDK().getPracticeProvidersManager();
    }

    @Provides
    @Singleton
    SecureMessageManager provideSecureMessageManager() {
        return MainApplication.getAWSDK().getSecureMessageManager();
    }

    @Provides
    @Singleton
    VisitManager provideVisitManager() {
        return MainApplication.getAWSDK().getVisitManager();
    }

    @Provides
    @Singleton
    ConsumerService provideConsumerService() {
        return new ConsumerService(MainApplication.getAWSDK());
    }

    @Provides
    @Singleton
    VisitService provideVisitService() {
        return new VisitService(MainApplication.getAWSDK());
    }

    @Provides
    @Singleton
    DevicePairingService provideDevicePairingService() {
        return new DevicePairingService(MainApplication.getAWSDK());
    }

    @Provides
    @Singleton
    PracticeProvidersService providePracticeProvidersService() {
        return new PracticeProvidersService(MainApplication.getAWSDK());
    }

    @Provides
    @Singleton
    AuthenticationService provideAuthenticationService() {
        return new AuthenticationService(MainApplication.getAWSDK());
    }

    @Provides
    @Singleton
    SharedPreferences provideSharedPreferences() {
        // Every injected SharedPreferences is the default preferences of the application given to
        // the constructor, so all injectees share one store.
        return PreferenceManager.getDefaultSharedPreferences(mApp);
    }

    @Provides
    @Singleton
    StateUtils providesStateUtils() {
        // StateUtils comes from the application's static accessor, while FileUtils and
        // ContextUtils below are created fresh here.
        return MainApplication.getStateUtils();
    }

    @Provides
    @Singleton
    FileUtils provideFileUtils() {
        return new FileUtils();
    }

    @Provides
    @Singleton
    ContextUtils provideContextUtils() {
        return new ContextUtils();
    }

    @Provides
    @Singleton
    AWSDKLogger provideAWSDKLogger() {
        return MainApplication.getAWSDK().getDefaultLogger();
    }
}
