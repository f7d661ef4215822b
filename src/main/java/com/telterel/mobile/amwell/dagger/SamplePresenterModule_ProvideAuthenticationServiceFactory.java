/*
 * Supplies the AuthenticationService binding: get() delegates to the static helper, which calls
 * the module method and checks the result is not null. The factory holds only the module reference
 * and builds a fresh service on every get().
 */
package com.telterel.mobile.amwell.dagger;

import com.telterel.mobile.amwell.rx.service.AuthenticationService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SamplePresenterModule_ProvideAuthenticationServiceFactory implements Factory<AuthenticationService> {
  private final SamplePresenterModule module;

  public SamplePresenterModule_ProvideAuthenticationServiceFactory(SamplePresenterModule module) {
    this.module = module;
  }

  @Override
  public AuthenticationService get() {
    return provideAuthenticationService(module);
  }

  public static SamplePresenterModule_ProvideAuthenticationServiceFactory create(
      SamplePresenterModule module) {
    return new SamplePresenterModule_ProvideAuthenticationServiceFactory(module);
  }

  public static AuthenticationService provideAuthenticationService(SamplePresenterModule instance) {
    // The module creates the service with new, so this null check cannot fail for the current
    // provider.
    return Preconditions.checkNotNull(instance.provideAuthenticationService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
