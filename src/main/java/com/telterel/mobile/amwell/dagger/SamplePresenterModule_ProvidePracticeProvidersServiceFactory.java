/*
 * Supplies the PracticeProvidersService binding: get() forwards to the static helper, which calls
 * the module method and checks for null. The factory builds a new service on each get(); one
 * shared instance comes only from scoping.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.PracticeProvidersService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvidePracticeProvidersServiceFactory implements Factory<PracticeProvidersService> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvidePracticeProvidersServiceFactory(
      SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public PracticeProvidersService get() {
    return providePracticeProvidersService(module);
  }

  public static SamplePresenterModule_ProvidePracticeProvidersServiceFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvidePracticeProvidersServiceFactory(module);
  }

  public static PracticeProvidersService providePracticeProvidersService(
      SamplePresenterModule instance) {
    // The module creates this service with new, so the null check always passes.
    return Preconditions.checkNotNull(instance.providePracticeProvidersService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
