/*
 * Supplies the PracticeProvidersManager binding: get() forwards to the static helper, which asks
 * the module for the SDK's practice and provider manager and rejects null with
 * NullPointerException. No instance is stored here.
 */
package com.telterel.mobile.amwell.dagger;

import com.taldavo.sdk.manager.PracticeProvidersManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvidePracticeProvidersManagerFactory implements Factory<PracticeProvidersManager> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvidePracticeProvidersManagerFactory(
      SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public PracticeProvidersManager get() {
    return providePracticeProvidersManager(module);
  }

  public static SamplePresenterModule_ProvidePracticeProvidersManagerFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvidePracticeProvidersManagerFactory(module);
  }

  public static PracticeProvidersManager providePracticeProvidersManager(
      SamplePresenterModule instance) {
    // A null from getPracticeProvidersManager() fails here; a null SDK fails earlier, inside the
    // module method.
    return Preconditions.checkNotNull(instance.providePracticeProvidersManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
