/*
 * Wraps SampleActivityModule.provideSampleUtils as a Dagger Factory. get() routes through a static
 * helper that calls the module and refuses a null SampleUtils.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.SampleUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleActivityModule_ProvideSampleUtilsFactory implements Factory<SampleUtils> {
  private final SampleActivityModule module;

  public SampleActivityModule_ProvideSampleUtilsFactory(SampleActivityModule module) {
    this.module = module;
  }

  @Override
  public SampleUtils get() {
    // No caching happens here: each call runs the module provider, which builds a new SampleUtils
    // from the SDK's default logger.
    return provideSampleUtils(module);
  }

  public static SampleActivityModule_ProvideSampleUtilsFactory create(SampleActivityModule module) {
    return new SampleActivityModule_ProvideSampleUtilsFactory(module);
  }

  /**
   * A null return is turned into a NullPointerException carrying the message below.
   */
  public static SampleUtils provideSampleUtils(SampleActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideSampleUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
