/*
 * Lets the dependency graph obtain the AWSDK binding: get() forwards to the static
 * provideAWSDK(module), which calls the module method and rejects null. The factory stores no
 * value, so each get() calls the module again.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.AWSDK;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideAWSDKFactory implements Factory<AWSDK> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideAWSDKFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public AWSDK get() {
    return provideAWSDK(module);
  }

  public static SamplePresenterModule_ProvideAWSDKFactory create(SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideAWSDKFactory(module);
  }

  public static AWSDK provideAWSDK(SamplePresenterModule instance) {
    // Throws NullPointerException with this message when MainApplication.getAWSDK() returns null.
    return Preconditions.checkNotNull(instance.provideAWSDK(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
