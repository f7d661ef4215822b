/*
 * Declares the singleton-scoped Dagger component built from SamplePresenterModule. Its inject
 * methods fill the injectable fields of the four visit-flow presenters, and its accessors hand out
 * the SDK, its managers, the Rx services and utilities to code that is not injected.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.VisitManager;
import com.telterel.mobile.amwell.intake.FirstAvailablePresenter;
import com.telterel.mobile.amwell.rx.service.AuthenticationService;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.rx.service.DevicePairingService;
import com.telterel.mobile.amwell.rx.service.PracticeProvidersService;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.StateUtils;
import com.telterel.mobile.amwell.visit.IVRPresenter;
import com.telterel.mobile.amwell.visit.VisitFinishedPresenter;
import com.telterel.mobile.amwell.visit.WaitingRoomPresenter;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Injects the presenters and exposes the SDK objects provided by {@link SamplePresenterModule}.
 */
@Singleton
@Component(modules = {SamplePresenterModule.class})
public interface SamplePresenterComponent {
    void inject(WaitingRoomPresenter presenter);
    void inject(FirstAvailablePresenter presenter);
    void inject(IVRPresenter presenter);
    void inject(VisitFinishedPresenter presenter);

    AWSDK awsdk();
    ConsumerManager consumerManager();
    ConsumerPaymentManager consumerPaymentManager();
    ConsumerSubscriptionManager consumerSubscriptionManager();
    PracticeProvidersManager practiceProvidersManager();
    SecureMessageManager secureMessageManager();
    VisitManager visitManager();

    ConsumerService consumerService();
    VisitService visitService();
    PracticeProvidersService practiceProvidersService();
    AuthenticationService authenticationService();
    DevicePairingService devicePairingService();
    StateUtils stateUtils();
    FileUtils fileUtils();
}
