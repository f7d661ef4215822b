/*
 * Supplies the VisitService binding: get() forwards to the static helper, which calls the module
 * method and null-checks the result. Every get() on this factory builds a new service, so sharing
 * depends on the @Singleton scope.
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.VisitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideVisitServiceFactory implements Factory<VisitService> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideVisitServiceFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public VisitService get() {
    return provideVisitService(module);
  }

  public static SamplePresenterModule_ProvideVisitServiceFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideVisitServiceFactory(module);
  }

  public static VisitService provideVisitService(SamplePresenterModule instance) {
    // The module builds the service with new, so this check never throws.
    return Preconditions.checkNotNull(instance.provideVisitService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
