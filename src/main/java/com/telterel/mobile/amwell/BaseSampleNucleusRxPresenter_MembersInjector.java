/*
 * Fills the awsdk, stateUtils and logger fields of a BaseSampleNucleusRxPresenter from three
 * Dagger providers. create wraps the providers in an injector, and injectMembers asks each
 * provider for a value at call time and passes it to a static setter that can also be called on
 * its own.
 */
package com.telterel.mobile.amwell;

import com.taldavo.sdk.AWSDK;
import com.taldavo.sdk.logging.AWSDKLogger;
import com.telterel.mobile.amwell.util.StateUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseSampleNucleusRxPresenter_MembersInjector<V extends BaseSampleNucleusActivity>
    implements MembersInjector<BaseSampleNucleusRxPresenter<V>> {
  /**
   * The providers are stored rather than their values, so each injectMembers call gets whatever
   * instance the provider returns then.
   */
  private final Provider<AWSDK> awsdkProvider;

  private final Provider<StateUtils> stateUtilsProvider;

  private final Provider<AWSDKLogger> loggerProvider;

  public BaseSampleNucleusRxPresenter_MembersInjector(
      Provider<AWSDK> awsdkProvider,
      Provider<StateUtils> stateUtilsProvider,
      Provider<AWSDKLogger> loggerProvider) {
    this.awsdkProvider = awsdkProvider;
    this.stateUtilsProvider = stateUtilsProvider;
    this.loggerProvider = loggerProvider;
  }

  public static <V extends BaseSampleNucleusActivity> MembersInjector<BaseSampleNucleusRxPresenter<V>> create(
      Provider<AWSDK> awsdkProvider,
      Provider<StateUtils> stateUtilsProvider,
      Provider<AWSDKLogger> loggerProvider) {
    return new BaseSampleNucleusRxPresenter_MembersInjector<V>(
        awsdkProvider, stateUtilsProvider, loggerProvider);
  }

  @Override
  public void injectMembers(BaseSampleNucleusRxPresenter<V> instance) {
    // Fields are set in order awsdk, stateUtils, logger; if a provider throws, the fields after it
    // stay unset.
    injectAwsdk(instance, awsdkProvider.get());
    injectStateUtils(instance, stateUtilsProvider.get());
    injectLogger(instance, loggerProvider.get());
  }

  public static <V extends BaseSampleNucleusActivity> void injectAwsdk(
      BaseSampleNucleusRxPresenter<V> instance, AWSDK awsdk) {
    // Direct field writes require these fields to be non-private and reachable from this package.
    instance.awsdk = awsdk;
  }

  public static <V extends BaseSampleNucleusActivity> void injectStateUtils(
      BaseSampleNucleusRxPresenter<V> instance, StateUtils stateUtils) {
    instance.stateUtils = stateUtils;
  }

  public static <V extends BaseSampleNucleusActivity> void injectLogger(
      BaseSampleNucleusRxPresenter<V> instance, AWSDKLogger logger) {
    instance.logger = logger;
  }
}
