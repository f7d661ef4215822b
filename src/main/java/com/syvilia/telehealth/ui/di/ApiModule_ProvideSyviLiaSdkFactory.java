/*
 * Supplies the SyviLiaPxSdk by calling ApiModule.provideSyviLiaSdk through the static
 * proxy. get keeps no cached value, so every call asks the module again.
 */
package com.syvilia.telehealth.ui.di;

import com.syvilia.telehealth.core.SyviLiaPxSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideSyviLiaSdkFactory implements Factory<SyviLiaPxSdk> {
  private final ApiModule module;

  public ApiModule_ProvideSyviLiaSdkFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public SyviLiaPxSdk get() {
    return proxyProvideSyviLiaSdk(module);
  }

  public static ApiModule_ProvideSyviLiaSdkFactory create(ApiModule module) {
    return new ApiModule_ProvideSyviLiaSdkFactory(module);
  }

  /**
   * Turns a null from the module into an immediate NullPointerException with this message.
   */
  public static SyviLiaPxSdk proxyProvideSyviLiaSdk(ApiModule instance) {
    return Preconditions.checkNotNull(instance.provideSyviLiaSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
