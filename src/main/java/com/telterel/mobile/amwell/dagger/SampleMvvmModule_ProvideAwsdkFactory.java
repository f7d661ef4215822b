/*
 * Adapts SampleMvvmModule.provideAwsdk to Dagger's Factory interface. get() delegates to a static
 * helper that calls the module and rejects a null SDK.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideAwsdkFactory implements Factory<AWSDK> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideAwsdkFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public AWSDK get() {
    return provideAwsdk(module);
  }

  /**
   * Static entry point that binds a new factory to one module instance.
   */
  public static SampleMvvmModule_ProvideAwsdkFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideAwsdkFactory(module);
  }

  /**
   * If the SDK accessor returns null, this throws a NullPointerException with the message below.
   */
  public static AWSDK provideAwsdk(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAwsdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
