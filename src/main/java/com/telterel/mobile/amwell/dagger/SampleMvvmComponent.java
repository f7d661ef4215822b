/*
 * Declares the singleton-scoped Dagger component over SampleMvvmModule. It has no inject methods,
 * so callers pull the consumer service, the SDK's ConsumerManager, the SDK itself and the utility
 * objects straight from its accessors.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.manager.ConsumerManager;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.LocaleUtils;
import com.telterel.mobile.amwell.util.SampleUtils;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.Component;

import javax.inject.Singleton;

/**
 * Exposes the SDK, the {@link ConsumerManager}, the consumer service and various utility classes
 * provided by {@link SampleMvvmModule}.
 */
@Singleton
@Component(modules = {SampleMvvmModule.class})
public interface SampleMvvmComponent {

    // Services containing application logic
    ConsumerService consumerService();

    // SDK manager and utility classes
    ConsumerManager consumerManager();
    // Within one component instance, each accessor returns the same object on every call because
    // the providers are @Singleton.
    SampleUtils sampleUtils();
    FileUtils fileUtils();
    StateUtils stateUtils();
    LocaleUtils localeUtils();

    // AWSDK provided via modules
    AWSDK awsdk();
}
