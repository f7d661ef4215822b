/*
 * Wraps SampleActivityModule.provideFileUtils as a Dagger Factory. get() forwards to the static
 * provideFileUtils, which calls the module and fails fast on null.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.FileUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleActivityModule_ProvideFileUtilsFactory implements Factory<FileUtils> {
  private final SampleActivityModule module;

  public SampleActivityModule_ProvideFileUtilsFactory(SampleActivityModule module) {
    this.module = module;
  }

  @Override
  public FileUtils get() {
    // Each call invokes the module again, and the module's provider constructs a fresh FileUtils
    // every time.
    return provideFileUtils(module);
  }

  public static SampleActivityModule_ProvideFileUtilsFactory create(SampleActivityModule module) {
    return new SampleActivityModule_ProvideFileUtilsFactory(module);
  }

  /**
   * Throws a NullPointerException with the message below when the provider yields null.
   */
  public static FileUtils provideFileUtils(SampleActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideFileUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
