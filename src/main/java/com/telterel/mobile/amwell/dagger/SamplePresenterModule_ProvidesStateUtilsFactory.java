/*
 * Supplies the StateUtils binding: get() forwards to the static helper, which calls the module
 * method and rejects null. The value comes from MainApplication's static StateUtils accessor, not
 * from a new object.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.util.StateUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvidesStateUtilsFactory implements Factory<StateUtils> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvidesStateUtilsFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public StateUtils get() {
    return providesStateUtils(module);
  }

  public static SamplePresenterModule_ProvidesStateUtilsFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvidesStateUtilsFactory(module);
  }

  public static StateUtils providesStateUtils(SamplePresenterModule instance) {
    // Throws NullPointerException when MainApplication.getStateUtils() returns null.
    return Preconditions.checkNotNull(instance.providesStateUtils(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
