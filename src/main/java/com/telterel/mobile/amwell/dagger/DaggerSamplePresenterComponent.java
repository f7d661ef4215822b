/*
 * Holds the object graph for four visit-flow presenters, plus accessors for SDK managers, rx
 * services and utilities. A required SamplePresenterModule comes in through the builder, and
 * initialize wraps each of its provide methods in a caching provider. The inject methods then set
 * each presenter's fields from those providers, base-class fields first and subclass fields after.
 * Every provider keeps its first object, so all presenters injected by one component and all
 * accessor callers share the same AWSDK, StateUtils, logger and VisitService. Nothing from the
 * module is created until something first asks for it.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.taldavo.sdk.manager.ConsumerManager;
import com.taldavo.sdk.manager.ConsumerPaymentManager;
import com.taldavo.sdk.manager.ConsumerSubscriptionManager;
import com.taldavo.sdk.manager.PracticeProvidersManager;
import com.taldavo.sdk.manager.SecureMessageManager;
import com.taldavo.sdk.manager.VisitManager;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter_MembersInjector;
import com.telterel.mobile.amwell.intake.FirstAvailablePresenter;
import com.telterel.mobile.amwell.intake.FirstAvailablePresenter_MembersInjector;
import com.telterel.mobile.amwell.rx.service.AuthenticationService;
import com.telterel.mobile.amwell.rx.service.ConsumerService;
import com.telterel.mobile.amwell.rx.service.DevicePairingService;
import com.telterel.mobile.amwell.rx.service.PracticeProvidersService;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.FileUtils;
import com.telterel.mobile.amwell.util.StateUtils;
import com.telterel.mobile.amwell.visit.BaseWaitingRoomPresenter_MembersInjector;
import com.telterel.mobile.amwell.visit.IVRPresenter;
import com.telterel.mobile.amwell.visit.IVRPresenter_MembersInjector;
import com.telterel.mobile.amwell.visit.VisitFinishedPresenter;
import com.telterel.mobile.amwell.visit.WaitingRoomPresenter;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
      "unchecked",
      "rawtypes"
})
public final class DaggerSamplePresenterComponent implements SamplePresenterComponent {
  private Provider<AWSDK> provideAWSDKProvider;

  private Provider<StateUtils> providesStateUtilsProvider;

  // Only the inject methods read this provider; no accessor returns the logger.
  private Provider<AWSDKLogger> provideAWSDKLoggerProvider;

  // Shared by three inject methods and by visitService(), so those presenters and any caller of
  // visitService() hold the same VisitService object.
  private Provider<VisitService> provideVisitServiceProvider;

  // The managers and services from here down are reachable only through accessors; no presenter in
  // this component gets them by injection.
  private Provider<ConsumerManager> provideConsumerManagerProvider;

  private Provider<ConsumerPaymentManager> provideConsumerPaymentManagerProvider;

  private Provider<ConsumerSubscriptionManager> provideConsumerSubscriptionManagerProvider;

  private Provider<PracticeProvidersManager> providePracticeProvidersManagerProvider;

  private Provider<SecureMessageManager> provideSecureMessageManagerProvider;

  private Provider<VisitManager> provideVisitManagerProvider;

  private Provider<ConsumerService> provideConsumerServiceProvider;

  private Provider<PracticeProvidersService> providePracticeProvidersServiceProvider;

  private Provider<AuthenticationService> provideAuthenticationServiceProvider;

  private Provider<DevicePairingService> provideDevicePairingServiceProvider;

  private Provider<FileUtils> provideFileUtilsProvider;

  // Reached only through Builder.build, which has already made sure the module is present.
  private DaggerSamplePresenterComponent(SamplePresenterModule samplePresenterModuleParam) {

    initialize(samplePresenterModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  // Each line pairs a module factory with DoubleCheck, which runs the factory at most once and
  // caches the result behind a synchronized check, so concurrent first calls still yield one
  // object. The factories take only the module and no other provider, so reordering these
  // assignments does not change what is created.
  private void initialize(final SamplePresenterModule samplePresenterModuleParam) {
    this.provideAWSDKProvider = DoubleCheck.provider(SamplePresenterModule_ProvideAWSDKFactory.create(samplePresenterModuleParam));
    this.providesStateUtilsProvider = DoubleCheck.provider(SamplePresenterModule_ProvidesStateUtilsFactory.create(samplePresenterModuleParam));
    this.provideAWSDKLoggerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideAWSDKLoggerFactory.create(samplePresenterModuleParam));
    this.provideVisitServiceProvider = DoubleCheck.provider(SamplePresenterModule_ProvideVisitServiceFactory.create(samplePresenterModuleParam));
    this.provideConsumerManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideConsumerManagerFactory.create(samplePresenterModuleParam));
    this.provideConsumerPaymentManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideConsumerPaymentManagerFactory.create(samplePresenterModuleParam));
    this.provideConsumerSubscriptionManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideConsumerSubscriptionManagerFactory.create(samplePresenterModuleParam));
    this.providePracticeProvidersManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvidePracticeProvidersManagerFactory.create(samplePresenterModuleParam));
    this.provideSecureMessageManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideSecureMessageManagerFactory.create(samplePresenterModuleParam));
    this.provideVisitManagerProvider = DoubleCheck.provider(SamplePresenterModule_ProvideVisitManagerFactory.create(samplePresenterModuleParam));
    this.provideConsumerServiceProvider = DoubleCheck.provider(SamplePresenterModule_ProvideConsumerServiceFactory.create(samplePresenterModuleParam));
    this.providePracticeProvidersServiceProvider = DoubleCheck.provider(SamplePresenterModule_ProvidePracticeProvidersServiceFactory.create(samplePresenterModuleParam));
    this.provideAuthenticationServiceProvider = DoubleCheck.provider(SamplePresenterModule_ProvideAuthenticationServiceFactory.create(samplePresenterModuleParam));
    this.provideDevicePairingServiceProvider = DoubleCheck.provider(SamplePresenterModule_ProvideDevicePairingServiceFactory.create(samplePresenterModuleParam));
    this.provideFileUtilsProvider = DoubleCheck.provider(SamplePresenterModule_ProvideFileUtilsFactory.create(samplePresenterModuleParam));
  }

  @Override
  public void inject(WaitingRoomPresenter presenter) {
    injectWaitingRoomPresenter(presenter);
  }

  @Override
  public void inject(FirstAvailablePresenter presenter) {
    injectFirstAvailablePresenter(presenter);
  }

  @Override
  public void inject(IVRPresenter presenter) {
    injectIVRPresenter(presenter);
  }

  @Override
  public void inject(VisitFinishedPresenter presenter) {
    injectVisitFinishedPresenter(presenter);
  }

  // Returns the same AWSDK object the inject methods gave the presenters, since both read
  // provideAWSDKProvider.
  @Override
  public AWSDK awsdk() {
    return provideAWSDKProvider.get();
  }

  @Override
  public ConsumerManager consumerManager() {
    return provideConsumerManagerProvider.get();
  }

  @Override
  public ConsumerPaymentManager consumerPaymentManager() {
    return provideConsumerPaymentManagerProvider.get();
  }

  @Override
  public ConsumerSubscriptionManager consumerSubscriptionManager() {
    return provideConsumerSubscriptionManagerProvider.get();
  }

  @Override
  public PracticeProvidersManager practiceProvidersManager() {
    return providePracticeProvidersManagerProvider.get();
  }

  @Override
  public SecureMessageManager secureMessageManager() {
    return provideSecureMessageManagerProvider.get();
  }

  @Override
  public VisitManager visitManager() {
    return provideVisitManagerProvider.get();
  }

  // The ConsumerService is cached per component, so another component, even one built from the
  // same module, holds its own.
  @Override
  public ConsumerService consumerService() {
    return provideConsumerServiceProvider.get();
  }

  @Override
  public VisitService visitService() {
    return provideVisitServiceProvider.get();
  }

  @Override
  public PracticeProvidersService practiceProvidersService() {
    return providePracticeProvidersServiceProvider.get();
  }

  @Override
  public AuthenticationService authenticationService() {
    return provideAuthenticationServiceProvider.get();
  }

  @Override
  public DevicePairingService devicePairingService() {
    return provideDevicePairingServiceProvider.get();
  }

  @Override
  public StateUtils stateUtils() {
    return providesStateUtilsProvider.get();
  }

  @Override
  public FileUtils fileUtils() {
    return provideFileUtilsProvider.get();
  }

  // Fills awsdk, stateUtils and logger through BaseSampleNucleusRxPresenter's injector. It then
  // sets the visit service through BaseWaitingRoomPresenter_MembersInjector, not through an
  // injector named for WaitingRoomPresenter itself.
  private WaitingRoomPresenter injectWaitingRoomPresenter(WaitingRoomPresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, provideAWSDKProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, providesStateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    BaseWaitingRoomPresenter_MembersInjector.injectVisitService(instance, provideVisitServiceProvider.get());
    return instance;
  }

  // Sets the same three base fields, then the visit service through FirstAvailablePresenter's own
  // injector. The values come from the cache, so this presenter and a WaitingRoomPresenter from
  // the same component share one VisitService.
  private FirstAvailablePresenter injectFirstAvailablePresenter(FirstAvailablePresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, provideAWSDKProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, providesStateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    FirstAvailablePresenter_MembersInjector.injectVisitService(instance, provideVisitServiceProvider.get());
    return instance;
  }

  // Follows the same pattern as the first-available presenter, with the visit service set through
  // IVRPresenter's injector.
  private IVRPresenter injectIVRPresenter(IVRPresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, provideAWSDKProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, providesStateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    IVRPresenter_MembersInjector.injectVisitService(instance, provideVisitServiceProvider.get());
    return instance;
  }

  // Only the three base fields are set here; unlike the other three presenters, this one gets no
  // injected VisitService.
  private VisitFinishedPresenter injectVisitFinishedPresenter(VisitFinishedPresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, provideAWSDKProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, providesStateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, provideAWSDKLoggerProvider.get());
    return instance;
  }

  public static final class Builder {
    private SamplePresenterModule samplePresenterModule;

    private Builder() {
    }

    /**
     * Rejects null at once with NullPointerException, so a bad module fails where it is passed
     * rather than at build.
     */
    public Builder samplePresenterModule(SamplePresenterModule samplePresenterModule) {
      this.samplePresenterModule = Preconditions.checkNotNull(samplePresenterModule);
      return this;
    }

    /**
     * Throws IllegalStateException if samplePresenterModule was never called. Every build returns
     * a fresh component whose cached objects are separate from those of earlier builds.
     */
    public SamplePresenterComponent build() {
      Preconditions.checkBuilderRequirement(samplePresenterModule, SamplePresenterModule.class);
      return new DaggerSamplePresenterComponent(samplePresenterModule);
    }
  }
}
