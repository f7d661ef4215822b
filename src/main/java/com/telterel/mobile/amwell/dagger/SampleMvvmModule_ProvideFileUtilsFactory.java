/*
 * Wraps SampleMvvmModule.provideFileUtils as a Dagger Factory. get() delegates to the static
 * helper, which calls the module and rejects a null FileUtils.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.FileUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvideFileUtilsFactory implements Factory<FileUtils> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvideFileUtilsFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public FileUtils get() {
    // The factory keeps no state beyond the module, so each call yields a freshly constructed
    // FileUtils.
    return provideFileUtils(module);
  }

  public static SampleMvvmModule_ProvideFileUtilsFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvideFileUtilsFactory(module);
  }

  /**
   * Throws a NullPointerException with the message below when the provider returns null.
   */
  public static FileUtils provideFileUtils(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFileUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
