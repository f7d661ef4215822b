/*
 * Wraps SampleMvvmModule.providesLocaleUtils as a Dagger Factory. get() passes the stored module
 * to the static helper, which builds LocaleUtils and rejects null.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.LocaleUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvidesLocaleUtilsFactory implements Factory<LocaleUtils> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvidesLocaleUtilsFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public LocaleUtils get() {
    // Each call reaches the module again, which reads the SDK's preferred locale anew and uses the
    // module's application resources.
    return providesLocaleUtils(module);
  }

  public static SampleMvvmModule_ProvidesLocaleUtilsFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvidesLocaleUtilsFactory(module);
  }

  /**
   * Throws a NullPointerException with the message below if the provider returns null.
   */
  public static LocaleUtils providesLocaleUtils(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.providesLocaleUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
