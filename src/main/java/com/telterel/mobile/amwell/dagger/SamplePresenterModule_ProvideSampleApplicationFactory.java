/*
 * Supplies the MainApplication binding: get() forwards to the static helper, which returns the
 * application stored in the module and rejects null. The result is whatever object was passed to
 * the module's constructor.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.MainApplication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideSampleApplicationFactory implements Factory<MainApplication> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideSampleApplicationFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public MainApplication get() {
    return provideSampleApplication(module);
  }

  public static SamplePresenterModule_ProvideSampleApplicationFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideSampleApplicationFactory(module);
  }

  public static MainApplication provideSampleApplication(SamplePresenterModule instance) {
    // Throws NullPointerException here when the module was built with a null application.
    return Preconditions.checkNotNull(instance.provideSampleApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
