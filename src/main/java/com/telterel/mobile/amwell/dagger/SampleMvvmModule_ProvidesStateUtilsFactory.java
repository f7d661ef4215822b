/*
 * Wraps SampleMvvmModule.providesStateUtils as a Dagger Factory. get() forwards to the static
 * helper, which fetches StateUtils through the module and null-checks it.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.StateUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SampleMvvmModule_ProvidesStateUtilsFactory implements Factory<StateUtils> {
  private final SampleMvvmModule module;

  public SampleMvvmModule_ProvidesStateUtilsFactory(SampleMvvmModule module) {
    this.module = module;
  }

  @Override
  public StateUtils get() {
    // Each call goes through the module to MainApplication.getStateUtils; the factory itself
    // caches nothing.
    return providesStateUtils(module);
  }

  public static SampleMvvmModule_ProvidesStateUtilsFactory create(SampleMvvmModule module) {
    return new SampleMvvmModule_ProvidesStateUtilsFactory(module);
  }

  /**
   * If MainApplication supplies no StateUtils, this throws a NullPointerException with the message
   * below.
   */
  public static StateUtils providesStateUtils(SampleMvvmModule instance) {
    return Preconditions.checkNotNull(
        instance.providesStateUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
