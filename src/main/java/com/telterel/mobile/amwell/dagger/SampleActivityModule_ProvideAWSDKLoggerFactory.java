/*
 * Adapts SampleActivityModule.provideAWSDKLogger to Dagger's Factory interface. get() delegates to
 * the static provideAWSDKLogger, which calls the module and rejects a null result.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.logging.AWSDKLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleActivityModule_ProvideAWSDKLoggerFactory implements Factory<AWSDKLogger> {
  private final SampleActivityModule module;

  public SampleActivityModule_ProvideAWSDKLoggerFactory(SampleActivityModule module) {
    this.module = module;
  }

  @Override
  public AWSDKLogger get() {
    return provideAWSDKLogger(module);
  }

  /**
   * Static entry point that binds a new factory to one module instance.
   */
  public static SampleActivityModule_ProvideAWSDKLoggerFactory create(SampleActivityModule module) {
    return new SampleActivityModule_ProvideAWSDKLoggerFactory(module);
  }

  public static AWSDKLogger provideAWSDKLogger(SampleActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAWSDKLogger(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
