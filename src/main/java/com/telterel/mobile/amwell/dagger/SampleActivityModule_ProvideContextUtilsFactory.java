/*
 * Wraps SampleActivityModule.provideContextUtils as a Dagger Factory. Each get() passes the stored
 * module to the static helper, which invokes the provider and null-checks its result.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.ContextUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleActivityModule_ProvideContextUtilsFactory
    implements Factory<ContextUtils> {
  private final SampleActivityModule module;

  public SampleActivityModule_ProvideContextUtilsFactory(SampleActivityModule module) {
    this.module = module;
  }

  @Override
  public ContextUtils get() {
    // This gives no caching of its own: every get() reaches the module method, which builds a new
    // ContextUtils.
    return provideContextUtils(module);
  }

  public static SampleActivityModule_ProvideContextUtilsFactory create(SampleActivityModule module) {
    return new SampleActivityModule_ProvideContextUtilsFactory(module);
  }

  /**
   * A null from the module becomes a NullPointerException carrying the message below.
   */
  public static ContextUtils provideContextUtils(SampleActivityModule instance) {
    return Preconditions.checkNotNull(
        instance.provideContextUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
