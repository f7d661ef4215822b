/*
 * Wraps SampleMvvmModule.provideSampleUtils as a Dagger Factory. get() forwards to the static
 * helper, which calls the module and fails fast on null.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.SampleUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideSampleUtilsFactory implements Factory<SampleUtils> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideSampleUtilsFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public SampleUtils get() {
    // Each call runs the module again, building a new SampleUtils from the SDK's default logger.
    return provideSampleUtils(module);
  }

  public static SampleMvvmModule_ProvideSampleUtilsFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideSampleUtilsFactory(module);
  }

  /**
   * A null result becomes a NullPointerException carrying the message below.
   */
  public static SampleUtils provideSampleUtils(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSampleUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
