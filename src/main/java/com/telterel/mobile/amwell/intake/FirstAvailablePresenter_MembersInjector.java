/*
 * Fills the dependency fields of an already built FirstAvailablePresenter: the three base fields
 * through BaseSampleNucleusRxPresenter_MembersInjector, the visit service here.
 */
package com.telterel.mobile.amwell.intake;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter_MembersInjector;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills an already constructed FirstAvailablePresenter's injectable fields from four providers,
 * one per field.
 */
public final class FirstAvailablePresenter_MembersInjector implements MembersInjector<FirstAvailablePresenter> {
  private final Provider<AWSDK> awsdkProvider;

  private final Provider<StateUtils> stateUtilsProvider;

  private final Provider<AWSDKLogger> loggerProvider;

  /**
   * Source of the one field declared on FirstAvailablePresenter itself; the other three providers
   * serve fields of the base presenter.
   */
  private final Provider<VisitService> visitServiceProvider;

  public FirstAvailablePresenter_MembersInjector(
      Provider<AWSDK> awsdkProvider,
      Provider<StateUtils> stateUtilsProvider,
      Provider<AWSDKLogger> loggerProvider,
      Provider<VisitService> visitServiceProvider) {
    this.awsdkProvider = awsdkProvider;
    this.stateUtilsProvider = stateUtilsProvider;
    this.loggerProvider = loggerProvider;
    this.visitServiceProvider = visitServiceProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<FirstAvailablePresenter> create(
      Provider<AWSDK> awsdkProvider,
      Provider<StateUtils> stateUtilsProvider,
      Provider<AWSDKLogger> loggerProvider,
      Provider<VisitService> visitServiceProvider) {
    return new FirstAvailablePresenter_MembersInjector(
        awsdkProvider, stateUtilsProvider, loggerProvider, visitServiceProvider);
  }

  /**
   * Base fields are set first through the base class's static injectors, then the subclass field.
   * Each provider is asked for its value at this moment, once per call.
   */
  @Override
  public void injectMembers(FirstAvailablePresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, awsdkProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, stateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, loggerProvider.get());
    injectVisitService(instance, visitServiceProvider.get());
  }

  /**
   * Writes the package-private visitService field directly, which works because this class sits in
   * the same package. Being static, it can also be called without an injector instance.
   */
  public static void injectVisitService(
      FirstAvailablePresenter instance, VisitService visitService) {
    instance.visitService = visitService;
  }
}
