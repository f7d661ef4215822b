/*
 * Supplies the ContextUtils binding: get() forwards to the static helper, which calls the module
 * method and checks for null. With no caching here, each get() would make a new ContextUtils if
 * the component did not scope it.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.ContextUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideContextUtilsFactory implements Factory<ContextUtils> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideContextUtilsFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public ContextUtils get() {
    return provideContextUtils(module);
  }

  public static SamplePresenterModule_ProvideContextUtilsFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideContextUtilsFactory(module);
  }

  public static ContextUtils provideContextUtils(SamplePresenterModule instance) {
    // The module returns a new ContextUtils, so this check never throws.
    return Preconditions.checkNotNull(instance.provideContextUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
