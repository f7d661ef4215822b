/*
 * Fills the dependency fields of an already built IVRPresenter, following the same scheme as the
 * waiting-room injector but without a type parameter. The constructor or the static create factory
 * keeps four providers. Each injectMembers call draws one value from each provider and writes it
 * onto the presenter. Three of the fields are set through
 * BaseSampleNucleusRxPresenter_MembersInjector, and the visit service is set here.
 */
package com.telterel.mobile.amwell.visit;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.BaseSampleNucleusRxPresenter_MembersInjector;
import com.telterel.mobile.amwell.rx.service.VisitService;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IVRPresenter_MembersInjector implements MembersInjector<IVRPresenter> {
  private final Provider<AWSDK> awsdkProvider;

  private final Provider<StateUtils> stateUtilsProvider;

  private final Provider<AWSDKLogger> loggerProvider;

  private final Provider<VisitService> visitServiceProvider;

  public IVRPresenter_MembersInjector(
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
   * Equivalent to calling the constructor; the providers are kept as given and not invoked until
   * injection.
   */
  public static MembersInjector<IVRPresenter> create(
      Provider<AWSDK> awsdkProvider,
      Provider<StateUtils> stateUtilsProvider,
      Provider<AWSDKLogger> loggerProvider,
      Provider<VisitService> visitServiceProvider) {
    return new IVRPresenter_MembersInjector(
        awsdkProvider, stateUtilsProvider, loggerProvider, visitServiceProvider);
  }

  /**
   * Each call invokes get() on all four providers, in the order SDK, state utilities, logger,
   * visit service, so injecting twice may replace fields with different objects depending on
   * provider scope.
   */
  @Override
  public void injectMembers(IVRPresenter instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, awsdkProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, stateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, loggerProvider.get());
    injectVisitService(instance, visitServiceProvider.get());
  }

  /**
   * Assigns the field directly without checks, so it can also be called on its own to set or
   * replace the service on an existing presenter.
   */
  public static void injectVisitService(
      IVRPresenter instance, VisitService visitService) {
    instance.visitService = visitService;
  }
}
