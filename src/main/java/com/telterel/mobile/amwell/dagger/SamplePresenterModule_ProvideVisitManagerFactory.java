/*
 * Supplies the VisitManager binding: get() forwards to the static helper, which asks the module
 * for the SDK's visit manager and throws NullPointerException if that is null. The factory holds
 * no instance.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.VisitManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideVisitManagerFactory implements Factory<VisitManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideVisitManagerFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public VisitManager get() {
    return provideVisitManager(module);
  }

  public static SamplePresenterModule_ProvideVisitManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideVisitManagerFactory(module);
  }

  public static VisitManager provideVisitManager(SamplePresenterModule instance) {
    // A null from getVisitManager() fails here; a null SDK fails earlier, inside the module
    // method.
    return Preconditions.checkNotNull(instance.provideVisitManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
