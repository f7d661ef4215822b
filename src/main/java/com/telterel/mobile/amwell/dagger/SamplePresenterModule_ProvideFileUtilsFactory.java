/*
 * Supplies the FileUtils binding: get() forwards to the static helper, which calls the module
 * method and null-checks the result. Without the component's @Singleton handling, every get()
 * would produce a separate FileUtils.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.FileUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideFileUtilsFactory implements Factory<FileUtils> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideFileUtilsFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public FileUtils get() {
    return provideFileUtils(module);
  }

  public static SamplePresenterModule_ProvideFileUtilsFactory create(SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideFileUtilsFactory(module);
  }

  public static FileUtils provideFileUtils(SamplePresenterModule instance) {
    // The module returns a new FileUtils, so this check never fails.
    return Preconditions.checkNotNull(instance.provideFileUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
