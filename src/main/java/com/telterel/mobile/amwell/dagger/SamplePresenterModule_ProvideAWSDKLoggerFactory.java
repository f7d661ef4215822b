/*
 * Supplies the AWSDKLogger binding by forwarding get() to the static helper, which asks the module
 * for the SDK's default logger and null-checks it. Nothing is cached here; reuse comes from the
 * @Singleton scoping.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.logging.AWSDKLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideAWSDKLoggerFactory implements Factory<AWSDKLogger> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideAWSDKLoggerFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public AWSDKLogger get() {
    return provideAWSDKLogger(module);
  }

  public static SamplePresenterModule_ProvideAWSDKLoggerFactory create(SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideAWSDKLoggerFactory(module);
  }

  public static AWSDKLogger provideAWSDKLogger(SamplePresenterModule instance) {
    // If getAWSDK() itself is null, the exception comes from the module method before this check
    // runs.
    return Preconditions.checkNotNull(instance.provideAWSDKLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
