/*
 * Wraps SampleMvvmModule.provideAwsdkLogger as a Dagger Factory. get() passes the stored module to
 * the static helper, which returns the SDK's default logger after a null check.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.logging.AWSDKLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideAwsdkLoggerFactory implements Factory<AWSDKLogger> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideAwsdkLoggerFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public AWSDKLogger get() {
    // Each call reaches the module again and re-reads the logger from the SDK.
    return provideAwsdkLogger(module);
  }

  public static SampleMvvmModule_ProvideAwsdkLoggerFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideAwsdkLoggerFactory(module);
  }

  public static AWSDKLogger provideAwsdkLogger(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAwsdkLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
