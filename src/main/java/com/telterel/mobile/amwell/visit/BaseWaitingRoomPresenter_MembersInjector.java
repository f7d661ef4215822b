/*
 * Fills the dependency fields of an already built BaseWaitingRoomPresenter, for any activity type
 * A. The four providers are stored once, through the constructor or the static create factory. On
 * each injectMembers call, one value is drawn from every provider and written onto the instance.
 * The SDK, state utilities and logger fields are set through the static setters of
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

public final class BaseWaitingRoomPresenter_MembersInjector<A extends BaseWaitingRoomActivity>
    implements MembersInjector<BaseWaitingRoomPresenter<A>> {
  private final Provider<AWSDK> awsdkProvider;

  private final Provider<StateUtils> stateUtilsProvider;

  private final Provider<AWSDKLogger> loggerProvider;

  private final Provider<VisitService> visitServiceProvider;

  public BaseWaitingRoomPresenter_MembersInjector(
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
   * A only narrows the presenter type the injector accepts; the providers are the same for every
   * A, so one set of providers can serve any waiting-room activity.
   */
  public static <A extends BaseWaitingRoomActivity>
      MembersInjector<BaseWaitingRoomPresenter<A>> create(
          Provider<AWSDK> awsdkProvider,
          Provider<StateUtils> stateUtilsProvider,
          Provider<AWSDKLogger> loggerProvider,
          Provider<VisitService> visitServiceProvider) {
    return new BaseWaitingRoomPresenter_MembersInjector<A>(
        awsdkProvider, stateUtilsProvider, loggerProvider, visitServiceProvider);
  }

  /**
   * Values are fetched in a fixed order (SDK, state utilities, logger, visit service), with a
   * fresh get() on every call, so whether two presenters share an object depends on the provider's
   * scope.
   */
  @Override
  public void injectMembers(BaseWaitingRoomPresenter<A> instance) {
    BaseSampleNucleusRxPresenter_MembersInjector.injectAwsdk(instance, awsdkProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectStateUtils(instance, stateUtilsProvider.get());
    BaseSampleNucleusRxPresenter_MembersInjector.injectLogger(instance, loggerProvider.get());
    injectVisitService(instance, visitServiceProvider.get());
  }

  /**
   * Writes the field directly with no null check, so a null visitService is stored as is; the
   * field must be reachable from this package.
   */
  public static <A extends BaseWaitingRoomActivity> void injectVisitService(
      BaseWaitingRoomPresenter<A> instance, VisitService visitService) {
    instance.visitService = visitService;
  }
}
